/*
 * Adapts QCUserAdapter's user calls to ZhiQuSDK. Creating the adapter initializes the SDK from
 * QCSDK's parameters, and each listed method is delegated to the shared ZhiQuSDK instance.
 */
package com.selvovia.sdk;

import android.app.Activity;

import com.selvovia.sdk.entity.UserExtraData;
import com.selvovia.sdk.utils.Arrays;

/**
 * 渠道对用户的登录与登出进行适配的对象
 */
public class ZhiQuUser extends QCUserAdapter {

    /**
     * The method names that isSupportMethod checks through Arrays.contain.
     */
    private String[] supportedMethods = {"login","switchLogin","submitExtraData","logout"};

    public ZhiQuUser(Activity context) {
        ZhiQuSDK.getInstance().initSDK(QCSDK.getInstance().getSDKParams());
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods,methodName);
    }

    @Override
    public void login() {
        ZhiQuSDK.getInstance().login();
    }

    @Override
    public void switchLogin() {
        // Switching accounts runs the normal login flow again, so its result arrives through the
        // same login callbacks.
        ZhiQuSDK.getInstance().login();
    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
        ZhiQuSDK.getInstance().submitGameData(extraData);
    }

    @Override
    public void logout() {
        ZhiQuSDK.getInstance().logout();
    }

}
