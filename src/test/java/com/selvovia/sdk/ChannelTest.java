/*
 * End-to-end Robolectric tests of the channel path. The page calls the QCWDWeb bridge methods
 * through Page, and the tests check the resulting page messages, loaded urls, toasts and log
 * lines. KyzhLib is driven from the tests to force pay success and account changes. Several tests
 * count log lines with logged and expect each message exactly once per fresh activity. initHeard
 * swaps in a recording listener for tests that watch QCInitListener directly.
 */
package com.selvovia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.garbenex.h5lyapk.MainActivity;
import com.garbenex.h5lyapk.Page;
import com.garbenex.h5lyapk.wendu.dsbridge.DWebView;
import com.kyzh.sdk2.init.KyzhLib;
import com.selvovia.sdk.entity.SDKParams;
import com.selvovia.sdk.platform.QCInitListener;
import com.selvovia.sdk.platform.QCPlatform;
import com.selvovia.sdk.verify.QCToken;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    /**
     * Role data in the page's JSON form. %s takes the dataType.
     */
    private static final String ROLE = "{\"dataType\":%s,\"roleID\":\"r1\",\"roleName\":\"Hero\",\"serverID\":\"s1\","
            + "\"serverName\":\"S1\",\"roleLevel\":\"12\"}";
    /**
     * Pay data in the page's JSON form. %s takes the price in the page's unit, 648 for 6.48 yuan.
     */
    private static final String ORDER = "{\"orderID\":\"o1\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"serverId\":\"s1\","
            + "\"serverName\":\"S1\",\"roleLevel\":12,\"productId\":\"p1\",\"productName\":\"Gems\","
            + "\"productDesc\":\"60 gems\",\"price\":%s,\"payCallbackUrl\":\"\"}";

    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final DWebView view = Page.view(controller.get());
    /**
     * The last arguments heard for each listener method name, filled by initHeard's proxy. A
     * repeat call overwrites the earlier arguments.
     */
    private final Map<String, Object[]> heard = new HashMap<>();

    private String page(String method, String data) throws Exception {
        // Wraps data as the page sends it. data is inserted raw, so it must already be JSON text,
        // such as null or a quoted string.
        return Page.call(view, method, "{\"data\":" + data + "}");
    }

    private String pageHandler() throws Exception {
        // The name of the page handler in the last message. lastMessage returns null when the last
        // script was not a message, which makes this throw.
        return Page.lastMessage(view).getString("method");
    }

    /**
     * Counts the log entries containing text among all logs captured so far in this test.
     */
    private static int logged(String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            count += item.msg.contains(text) ? 1 : 0;
        }
        return count;
    }

    /** Inits the platform as MainActivity does, with a listener that notes each callback and its arguments. */
    private void initHeard() {
        // A dynamic proxy implements every QCInitListener method at once. Returning null suits
        // them all because every one is void.
        QCPlatform.getInstance().init(controller.get(), (QCInitListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{QCInitListener.class}, (proxy, method, args) -> {
                    heard.put(method.getName(), args);
                    return null;
                }));
    }

    @Test
    public void initReachesThePageOnceAndARepeatAnswersAtOnce() throws Exception {
        page("QCWDWeb_init", "null");
        assertEquals("QCWDWeb_sdk_init", pageHandler());
        int callbackId = Page.lastMessage(view).getInt("callbackId");
        // A second init must not re-init the channel. The page still gets QCWDWeb_sdk_init with a
        // new callback id, and the init log appears only once.
        page("QCWDWeb_init", "null");
        assertEquals("QCWDWeb_sdk_init", pageHandler());
        assertNotEquals(callbackId, Page.lastMessage(view).getInt("callbackId"));
        assertEquals(1, logged("init. appId=10001"));
    }

    @Test
    public void loginHandsThePageTokenAndUid() throws Exception {
        page("QCWDWeb_init", "null");
        page("QCWDWeb_loginIn", "null");
        assertEquals("QCWDWeb_sdk_login", pageHandler());
        JSONObject login = new JSONArray(Page.lastMessage(view).getString("data")).getJSONObject(0);
        assertFalse(login.getString("token").isEmpty());
        assertEquals("1", login.getString("uid"));
    }

    @Test
    public void refusedInitAndLoginShowToasts() throws Exception {
        page("QCWDWeb_init", "null");
        // Re-init with empty params drives the channel's failure path. idle lets the posted toast
        // show.
        ZhiQuSDK.getInstance().initSDK(new SDKParams(new Properties()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("渠道初始化失败", ShadowToast.getTextOfLatestToast());
        page("QCWDWeb_loginIn", "null");
        assertEquals("渠道登录失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutReachesThePageAndReloadsHomeOnceSignedIn() throws Exception {
        page("QCWDWeb_init", "null");
        page("QCWDWeb_loginIn", "null");
        // Moves off the home page first, so the reload after logout shows as a change of url.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://localhost:8080/next.html");
        page("QCWDWeb_cp_loginOut", "null");
        assertEquals("QCWDWeb_sdk_loginOut", pageHandler());
        assertEquals("http://localhost:8080/index.html", shadowOf(view).getLastLoadedUrl());
        // A second logout, with nobody signed in, is expected to fail and log exactly once.
        page("QCWDWeb_cp_loginOut", "null");
        assertEquals(1, logged("logout failed. msg=not signed in"));
    }

    @Test
    public void payHandsThePriceInYuanAndEndsInThePayResult() throws Exception {
        page("QCWDWeb_init", "null");
        page("QCWDWeb_pay", String.format(ORDER, 648));
        // 648 from the page is expected to appear as 6.48 yuan in the pay log, and the unpaid
        // default to end in a failed pay result.
        assertEquals(1, logged("price=6.48"));
        assertEquals(1, logged("pay failed. msg=pay failed"));
        // The paid state is reset in finally, so a failure here cannot carry it into later tests.
        KyzhLib.setPaid(true);
        try {
            page("QCWDWeb_pay", String.format(ORDER, 600));
        } finally {
            KyzhLib.setPaid(false);
        }
        // 600 is expected to log as 6.0 followed by a space. The space keeps the match off a
        // longer number such as 6.08.
        assertEquals(1, logged("price=6.0 "));
        assertEquals(1, logged("pay success. msg=pay success"));
        // Under a German locale, whose decimal separator is a comma, the price must still log with
        // a dot. The default locale is restored to US in finally.
        Locale.setDefault(Locale.GERMANY);
        try {
            page("QCWDWeb_pay", String.format(ORDER, 1999));
        } finally {
            Locale.setDefault(Locale.US);
        }
        assertEquals(1, logged("price=19.99 "));
        // An order missing most fields is expected to be refused with a toast.
        page("QCWDWeb_pay", "{\"orderID\":\"o2\"}");
        assertEquals("解析支付数据异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void roleDataReachesTheChannelWithDataTypeOneLess() throws Exception {
        page("QCWDWeb_init", "null");
        page("QCWDWeb_loginIn", "null");
        // Page dataType 2 is expected to reach the channel as 1, together with the role fields in
        // the logged order.
        page("QCWDWeb_cp_upload", String.format(ROLE, 2));
        assertEquals(1, logged("submitExtraData. dataType=1"));
        assertEquals(1, logged("pushRoleInfo. roleName=Hero roleId=r1 roleLevel=12 power=0 serverId=s1 serverName=S1"));
        assertEquals(1, logged("submit game role info success."));
        // A JSON string instead of an object is expected to be refused with a toast.
        page("QCWDWeb_cp_upload", "\"not a role\"");
        assertEquals("解析角色数据异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAccountChangeInTheChannelLogsThePageOut() throws Exception {
        page("QCWDWeb_init", "null");
        page("QCWDWeb_loginIn", "null");
        // An account change on the channel side is expected to tell the page to log out.
        KyzhLib.changeAccount();
        assertEquals("QCWDWeb_sdk_loginOut", pageHandler());
    }

    @Test
    public void aSubAccountSwitchReachesTheListenerWithItsTokenAndUid() {
        initHeard();
        QCPlatform.getInstance().login(controller.get());
        // A sub-account switch to uid 2 is expected to reach the recording listener as a QCToken
        // with a non-empty token.
        KyzhLib.changeSmallAccount("2");
        QCToken token = (QCToken) heard.get("onSwitchAccount")[0];
        assertEquals("2", token.getUid());
        assertFalse(token.getToken().isEmpty());
    }

    @Test
    public void destroyingTheActivityTellsTheListener() {
        initHeard();
        // Runs the activity down to destroy. The test expects the listener to hear onDestroy.
        controller.pause().stop().destroy();
        assertTrue(heard.containsKey("onDestroy"));
    }
}
