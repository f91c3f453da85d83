/*
 * Robolectric tests of the bridge protocol through Page, using a small Api object. Api has a
 * synchronous echo, an asynchronous method that sends progress and then completes, and an
 * unannotated method that must not be callable. Each test starts a fresh MainActivity and
 * registers Api under the namespace it needs.
 */
package com.garbenex.h5lyapk.wendu.dsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.JavascriptInterface;

import com.garbenex.h5lyapk.MainActivity;
import com.garbenex.h5lyapk.Page;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DWebViewTest {

    private final DWebView view = Page.view(Robolectric.buildActivity(MainActivity.class).setup().get());

    /**
     * Public and static with public methods, so getMethod in DWebView can find them.
     */
    public static class Api {
        @JavascriptInterface
        public Object echo(Object arg) {
            return arg;
        }

        @JavascriptInterface
        public void later(Object arg, CompletionHandler<Object> handler) {
            // The progress answer keeps window.dscb1. Only the final complete deletes it, which is
            // why the test checks just the last script.
            handler.setProgressData(1);
            handler.complete(arg);
        }

        public Object hidden(Object arg) {
            return arg;
        }
    }

    @Test
    public void aSyncCallGetsItsJsonArgumentAndAnswersItsReturnValue() throws Exception {
        view.addJavascriptObject(new Api(), "test");
        JSONObject answer = new JSONObject(Page.call(view, "test.echo", "{\"data\":{\"a\":1}}"));
        assertEquals(0, answer.getInt("code"));
        assertEquals(1, answer.getJSONObject("data").getInt("a"));
    }

    @Test
    public void namesWithNoJavascriptInterfaceAnswerANonZeroCode() throws Exception {
        view.addJavascriptObject(new Api(), "test");
        // Three failure paths: a dotless name the default namespace does not offer, an unannotated
        // method, and an unregistered namespace.
        assertNotEquals(0, new JSONObject(Page.call(view, "QCWDWeb_missing", "{\"data\":null}")).getInt("code"));
        assertNotEquals(0, new JSONObject(Page.call(view, "test.hidden", "{\"data\":null}")).getInt("code"));
        assertNotEquals(0, new JSONObject(Page.call(view, "nowhere.echo", "{\"data\":null}")).getInt("code"));
    }

    @Test
    public void anAsyncCallCompletesIntoThePageCallback() throws Exception {
        // Registered with a null namespace, so the dotless name "later" reaches it.
        view.addJavascriptObject(new Api(), null);
        JSONObject answer = new JSONObject(Page.call(view, "later", "{\"data\":\"x\",\"_dscbstub\":\"dscb1\"}"));
        assertEquals(0, answer.getInt("code"));
        // setProgressData(1) ran first, so this last script is the completing one.
        assertEquals("window.dscb1(\"x\");delete window.dscb1;", shadowOf(view).getLastEvaluatedJavascript());
    }

    @Test
    public void callHandlerHandsThePageAnswerToItsOnReturnValueOnce() throws Exception {
        final Object[] got = new Object[1];
        view.callHandler("add", new Object[]{1, "a"}, new OnReturnValue<Object>() {
            @Override
            public void onValue(Object retValue) {
                got[0] = retValue;
            }
        });
        JSONObject message = Page.lastMessage(view);
        assertEquals("add", message.getString("method"));
        assertEquals("[1,\"a\"]", message.getString("data"));
        // The answer reuses the callbackId from the outgoing message and replies through
        // _dsb.returnValue, as the page does. complete true removes the handler.
        String answer = "{\"data\":{\"id\":" + message.getInt("callbackId") + ",\"data\":%s,\"complete\":true}}";
        Page.call(view, "_dsb.returnValue", String.format(answer, "\"1a\""));
        assertEquals("1a", got[0]);
        got[0] = null;
        Page.call(view, "_dsb.returnValue", String.format(answer, "\"again\""));
        // The second answer finds no handler left, so got stays null.
        assertNull(got[0]);
    }
}
