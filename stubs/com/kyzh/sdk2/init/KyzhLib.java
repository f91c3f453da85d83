/*
 * Stand-in for the KyzhLib channel SDK (sign-in and billing), which can't be had here: it keeps the
 * SDK's state and answers its listeners, with none of its screens or servers. Billing answers
 * unpaid unless a test's own call of setPaid says otherwise; changeAccount and changeSmallAccount
 * play the SDK's own account screens.
 */
package com.kyzh.sdk2.init;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.kyzh.sdk2.listener.AccountListener;
import com.kyzh.sdk2.listener.GuestLoginListener;
import com.kyzh.sdk2.listener.InitListener;
import com.kyzh.sdk2.listener.LogoutListener;
import com.kyzh.sdk2.listener.PayListener;

import java.util.UUID;

public class KyzhLib {

    private static final String TAG = "KyzhLib";

    private static boolean initialized;
    private static String account = "1";
    private static String token;
    private static boolean paid;
    private static LogoutListener changeAmountListener;
    private static AccountListener changeSmallListener;

    /**
     * Succeeds when app id, login key and pay key are given.
     */
    public static void init(Context context, String appId, String loginKey, String payKey,
                            boolean initPop, boolean privacyPop, InitListener listener) {
        initialized = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(loginKey) && !TextUtils.isEmpty(payKey);
        Log.i(TAG, "init. appId=" + appId + " initialized=" + initialized);
        if (initialized) {
            listener.success();
        } else {
            listener.error();
        }
    }

    /**
     * Signs the account in with a fresh token, once init has succeeded.
     */
    public static void startLogin(AccountListener listener) {
        if (!initialized) {
            listener.error("not initialized");
            return;
        }
        token = UUID.randomUUID().toString();
        listener.success(token, account);
    }

    public static void logOut(LogoutListener listener) {
        if (token == null) {
            listener.error("not signed in");
            return;
        }
        token = null;
        listener.success();
    }

    public static void pushRoleInfo(String roleName, String roleId, String roleLevel, String power,
                                    String serverId, String serverName, GuestLoginListener listener) {
        Log.i(TAG, "pushRoleInfo. roleName=" + roleName + " roleId=" + roleId + " roleLevel=" + roleLevel
                + " power=" + power + " serverId=" + serverId + " serverName=" + serverName);
        if (token == null) {
            listener.error("not signed in");
        } else {
            listener.success();
        }
    }

    public static void startPay(Context context, String orderId, String serverId, String price,
                                String roleId, String extension, PayListener listener) {
        Log.i(TAG, "startPay. orderId=" + orderId + " serverId=" + serverId + " price=" + price
                + " roleId=" + roleId + " extension=" + extension);
        if (paid) {
            listener.success(orderId);
        } else {
            listener.error("unpaid");
        }
    }

    public static void setChangeAmountListener(LogoutListener listener) {
        changeAmountListener = listener;
    }

    public static void setChangeSmallListener(AccountListener listener) {
        changeSmallListener = listener;
    }

    /**
     * For a test's own call: whether billing answers paid.
     */
    public static void setPaid(boolean paid) {
        KyzhLib.paid = paid;
    }

    /**
     * The player changes account in the SDK's screen: the signed-in account is signed out.
     */
    public static void changeAccount() {
        token = null;
        changeAmountListener.success();
    }

    /**
     * The player switches to the sub-account uid in the SDK's screen, which signs it in afresh.
     */
    public static void changeSmallAccount(String uid) {
        if (token == null) {
            changeSmallListener.error("not signed in");
            return;
        }
        account = uid;
        token = UUID.randomUUID().toString();
        changeSmallListener.success(token, uid);
    }
}
