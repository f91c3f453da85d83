/*
 * A test helper that plays the page side of dsbridge. view finds the DWebView by resource name.
 * call invokes the forwarding object registered as _dsbridge by reflection, then drains the main
 * looper so everything DWebView posted has run before the caller checks results. lastMessage
 * parses the last evaluated script back into its message object.
 */
package com.garbenex.h5lyapk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.garbenex.h5lyapk.utils.ResourceHelper;
import com.garbenex.h5lyapk.wendu.dsbridge.DWebView;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * Plays the game page's part as dsbridge.js does: hands calls to the `_dsbridge` object that DWebView
 * registered, and reads what the view was told.
 */
public class Page {

    public static DWebView view(Activity activity) {
        return (DWebView) ResourceHelper.getView(activity, "R.id.grw_view");
    }

    /** Calls native method with argStr, {"data": …}, and lets the UI thread run what it was handed. */
    public static String call(DWebView view, String method, String argStr) throws Exception {
        Object bridge = shadowOf(view).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        // The forwarding object belongs to an anonymous, non-public class, so its method needs
        // setAccessible before a reflective invoke.
        call.setAccessible(true);
        String answer = (String) call.invoke(bridge, method, argStr);
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    /** The last message native sent to the page's window._handleMessageFromNative. */
    public static JSONObject lastMessage(DWebView view) throws Exception {
        String js = shadowOf(view).getLastEvaluatedJavascript();
        String prefix = "window._handleMessageFromNative(";
        // Strips the prefix and the closing parenthesis. Any other last script, such as a page
        // callback, gives null.
        return js != null && js.startsWith(prefix) ? new JSONObject(js.substring(prefix.length(), js.length() - 1)) : null;
    }
}
