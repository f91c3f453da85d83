/*
 * A singleton facade the game calls, and init must come first. init hands the Activity and
 * listener to QCSDK, then creates the ZhiQuUser adapter. login, logout and submitExtraData reach
 * that adapter only when it exists and reports the method as supported. Otherwise they log an
 * error and do nothing. pay goes straight to ZhiQuSDK.
 */
package com.selvovia.sdk.platform;

import android.app.Activity;

import com.selvovia.sdk.QCSDK;
import com.selvovia.sdk.QCUserAdapter;
import com.selvovia.sdk.ZhiQuSDK;
import com.selvovia.sdk.ZhiQuUser;
import com.selvovia.sdk.entity.PayParams;
import com.selvovia.sdk.entity.UserExtraData;
import com.selvovia.sdk.log.Log;

/**
 * The game's entry to the channel: init, login, logout, role data and pay.
 */
public class QCPlatform {

    private static final String TAG = "QCSDK";

    private static QCPlatform instance;

    private QCUserAdapter userAdapter;

    public static QCPlatform getInstance() {
        if (instance == null) {
            instance = new QCPlatform();
        }
        return instance;
    }

    /**
     * Sets QCSDK going; creating the channel's user adapter starts the channel's init.
     */
    public void init(Activity context, QCInitListener listener) {
        // QCSDK is set up before the adapter exists, so its listener is in place before any
        // channel result arrives.
        QCSDK.getInstance().init(context, listener);
        userAdapter = new ZhiQuUser(context);
    }

    public void login(Activity context) {
        if (isSupport("login")) {
            userAdapter.login();
        }
    }

    public void logout() {
        if (isSupport("logout")) {
            userAdapter.logout();
        }
    }

    public void submitExtraData(UserExtraData extraData) {
        // The log line comes before the support check, so each report appears in the log even when
        // it is then dropped. extraData must not be null.
        Log.i(TAG, "submitExtraData. dataType=" + extraData.getDataType());
        if (isSupport("submitExtraData")) {
            userAdapter.submitExtraData(extraData);
        }
    }

    public void pay(Activity context, PayParams data) {
        ZhiQuSDK.getInstance().pay(data);
    }

    private boolean isSupport(String methodName) {
        if (userAdapter == null || !userAdapter.isSupportMethod(methodName)) {
            Log.e(TAG, methodName + " is not supported, or init has not run");
            return false;
        }
        return true;
    }
}
