/*
 * Abstract base for a channel's user adapter. QCPlatform asks isSupportMethod with the plain
 * method name, such as "login", before calling login, logout or submitExtraData.
 */
package com.selvovia.sdk;

import com.selvovia.sdk.entity.UserExtraData;

/**
 * 渠道用户适配的基类: QCPlatform只调用isSupportMethod所列的方法
 */
public abstract class QCUserAdapter {

    public abstract boolean isSupportMethod(String methodName);

    public abstract void login();

    public abstract void switchLogin();

    public abstract void submitExtraData(UserExtraData extraData);

    public abstract void logout();
}
