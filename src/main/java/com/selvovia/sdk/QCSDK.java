/*
 * A process-wide singleton between the channel code and the game's QCInitListener. init stores the
 * Activity and the listener and builds SDKParams from config.properties. The on… methods then turn
 * channel results into listener calls, sorting numeric codes into init, pay and general results.
 * init must run first, because every result method except onDestroy calls the listener directly.
 */
package com.selvovia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.selvovia.sdk.entity.SDKParams;
import com.selvovia.sdk.log.Log;
import com.selvovia.sdk.platform.QCInitListener;
import com.selvovia.sdk.verify.QCToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Holds the game's Activity and the channel params, and hands the channel's results to the
 * listener given at init.
 */
public class QCSDK {

    private static final String TAG = "QCSDK";

    /**
     * Created lazily on the first getInstance and kept for the life of the process, so a second
     * init replaces the stored Activity and listener.
     */
    private static QCSDK instance;

    private Activity context;
    private SDKParams sdkParams;
    private QCInitListener listener;

    public static QCSDK getInstance() {
        if (instance == null) {
            instance = new QCSDK();
        }
        return instance;
    }

    /**
     * Keeps the Activity and the listener, and reads the channel params from assets/config.properties.
     */
    public void init(Activity context, QCInitListener listener) {
        this.context = context;
        this.listener = listener;
        // Properties is built before the read, so a failed read still yields an SDKParams. It is
        // an empty one whose lookups return null.
        Properties properties = new Properties();
        try (InputStream inputStream = context.getAssets().open("config.properties")) {
            properties.load(inputStream);
        } catch (IOException e) {
            Log.e(TAG, "read config.properties failed. " + e);
        }
        sdkParams = new SDKParams(properties);
    }

    public Activity getContext() {
        return context;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    /**
     * Codes 1/2 are init results, 10/11 and 33-35 pay results, the others (5 login failed,
     * 9 logout failed) go to onResult.
     */
    public void onResult(int code, String msg) {
        Log.i(TAG, "onResult. code=" + code + " msg=" + msg);
        // Example: code 2 goes to onInitResult, code 34 to onPayResult, and code 5 falls to
        // onResult.
        switch (code) {
            case 1:
            case 2:
                listener.onInitResult(code, msg);
                break;
            case 10:
            case 11:
            case 33:
            case 34:
            case 35:
                listener.onPayResult(code, msg);
                break;
            default:
                listener.onResult(code, msg);
        }
    }

    /**
     * The channel's login result, JSON of token and uid, goes to the listener as code 4.
     */
    public void onLoginResult(String result) {
        // Login reaches the listener through onResult with code 4 and the raw JSON string, not
        // through onLoginResult.
        listener.onResult(4, result);
    }

    public void onLogout() {
        listener.onLogout();
    }

    /**
     * The sub-account switch, JSON of token and uid, goes to the listener as a QCToken.
     */
    public void onSwitchAccount(String result) {
        try {
            JSONObject json = new JSONObject(result);
            // getString throws when either key is missing, so such a result is only logged and the
            // listener hears nothing.
            listener.onSwitchAccount(new QCToken(json.getString("token"), json.getString("uid")));
        } catch (JSONException e) {
            Log.e(TAG, "switch account result is not JSON of token and uid. " + result);
        }
    }

    /**
     * The Activity callbacks from here down do nothing. Only onDestroy reaches the listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onDestroy() {
        // The null check lets destroy pass quietly when init never ran.
        if (listener != null) {
            listener.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause() {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
