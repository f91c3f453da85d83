/*
 * Connects the game's QCSDK layer to KyzhLib. initSDK reads channel keys and popup flags from
 * SDKParams, registers the account-switch listeners, then initializes KyzhLib; the login,
 * role-data, pay and logout calls go through the same shared instance. Each KyzhLib callback is
 * passed back to QCSDK, either through a dedicated hook (onLoginResult, onSwitchAccount, onLogout)
 * or through onResult with a numeric code. initSDK supplies the keys that KyzhLib.init receives,
 * so it has to run first.
 */
package com.selvovia.sdk;

import com.kyzh.sdk2.init.KyzhLib;
import com.kyzh.sdk2.listener.AccountListener;
import com.kyzh.sdk2.listener.GuestLoginListener;
import com.kyzh.sdk2.listener.InitListener;
import com.kyzh.sdk2.listener.LogoutListener;
import com.kyzh.sdk2.listener.PayListener;
import com.selvovia.sdk.entity.PayParams;
import com.selvovia.sdk.entity.SDKParams;
import com.selvovia.sdk.entity.UserExtraData;
import com.selvovia.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhiQuSDK {

    private static final String TAG = "QCSDK";

    /**
     * Channel credentials and popup flags, set only by initSDK and read by initZhiQuSDK.
     */
    private String appId,loginKey,payKey;
    private boolean initPop,privacyPop;

    private static ZhiQuSDK instance;
    /**
     * Creates the shared instance lazily on the first call and returns that same object
     * afterwards, so the keys set by initSDK remain available to later calls.
     */
    public static ZhiQuSDK getInstance(){
        if (instance == null){
            instance = new ZhiQuSDK();
        }
        return instance;
    }

    public void initSDK(SDKParams data) {
        // An exception from reading the parameters or registering the listeners skips initZhiQuSDK
        // entirely and is only printed, so QCSDK receives no init result code.
        try
        {
            appId = data.getString("ZQ_APPID");
            loginKey = data.getString("ZQ_LOGINKEY");
            payKey = data.getString("ZQ_PAYKEY");
            initPop = data.getBoolean("ZQ_INIT_POP");
            privacyPop = data.getBoolean("ZQ_PRIVACY_POP");

            // A switch to another account is reported to QCSDK as a logout; a failed switch is
            // only logged.
            KyzhLib.setChangeAmountListener(new LogoutListener() {
                @Override
                public void success() {
                    Log.i(TAG,"切换账号成功");
                    QCSDK.getInstance().onLogout();
                }

                @Override
                public void error(String msg) {
                    Log.e(TAG,"切换账号失败. msg="+msg);
                }
            });

            // A switch to a sub-account sends the new credentials to onSwitchAccount as JSON, for
            // example {"token":"t1","uid":"42"}; a failed switch is only logged.
            KyzhLib.setChangeSmallListener(new AccountListener() {
                @Override
                public void success(String token, String uid) {
                    Log.i(TAG,"切换小号成功. uid="+uid);

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("token", token);
                        jsonObject.put("uid", uid);
                        QCSDK.getInstance().onSwitchAccount(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void error(String error) {
                    Log.e(TAG,"切换小号失败. msg="+error);
                }
            });

            // Runs last, so the fields and both switch listeners are already in place when KyzhLib
            // is initialized.
            initZhiQuSDK();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 初始化 SDK
     */
    private void initZhiQuSDK()
    {
        // Reports the init outcome through onResult: code 1 on success, code 2 on failure.
        KyzhLib.init(QCSDK.getInstance().getContext(), appId, loginKey, payKey, initPop, privacyPop, new InitListener() {
            @Override
            public void success() {
                QCSDK.getInstance().onResult(1, "init success");
            }

            @Override
            public void error() {
                QCSDK.getInstance().onResult(2, "init failed");
            }
        });
    }

    /**
     * 登录
     */
    public void login()
    {
        try
        {
            // On success, the token and uid go to onLoginResult as a single JSON string; on
            // failure, or if building the JSON throws, onResult receives code 5 with either the
            // error message or the partly built JSON.
            KyzhLib.startLogin(new AccountListener() {
                @Override
                public void success(String token, String uid) {
                    Log.i(TAG,"login success. uid="+uid);

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("token", token);
                        jsonObject.put("uid", uid);
                        QCSDK.getInstance().onLoginResult(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        QCSDK.getInstance().onResult(5, jsonObject.toString());
                    }
                }

                @Override
                public void error(String error) {
                    Log.e(TAG,"login failed. msg="+error);
                    QCSDK.getInstance().onResult(5, error);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 提交用户游戏数据
     */
    public void submitGameData(UserExtraData data)
    {
        // Passes the role name, role ID, level, power, server ID and server name from
        // UserExtraData, in that order.
        try
        {
            // Both outcomes are only logged, never reported to QCSDK.
            KyzhLib.pushRoleInfo(data.getRoleName(), data.getRoleID(), data.getRoleLevel(), data.getPower(), data.getServerID(), data.getServerName(), new GuestLoginListener() {
                @Override
                public void success() {
                    Log.i(TAG,"submit game role info success.");
                }

                @Override
                public void error(String userName) {
                    Log.i(TAG,"submit game role info failed. userName="+userName);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 支付
     */
    public void pay(PayParams data)
    {
        try
        {
            // The order ID fills both the second and the sixth argument, and the price is passed
            // as text via String.valueOf; QCSDK gets onResult code 10 on success or 11 on failure,
            // with a fixed message instead of KyzhLib's.
            KyzhLib.startPay(QCSDK.getInstance().getContext(), data.getOrderID(), data.getServerId(), String.valueOf(data.getPrice()) , data.getRoleId(), data.getOrderID(), new PayListener() {
                @Override
                public void success(String orderId) {
                    Log.i(TAG,"pay success. orderId="+orderId);
                    QCSDK.getInstance().onResult(10, "pay success");
                }

                @Override
                public void error(String error) {
                    Log.e(TAG,"pay failed. msg="+error);
                    QCSDK.getInstance().onResult(11, "pay failed");
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void logout(){
        try{
            // A successful logout calls onLogout, the same hook used when the account is switched;
            // a failed logout sends code 9 with KyzhLib's error message.
            KyzhLib.logOut(new LogoutListener() {
                @Override
                public void success() {
                    Log.i(TAG,"logout success.");
                    QCSDK.getInstance().onLogout();
                }

                @Override
                public void error(String error) {
                    Log.e(TAG,"logout failed. msg="+error);
                    QCSDK.getInstance().onResult(9, error);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
