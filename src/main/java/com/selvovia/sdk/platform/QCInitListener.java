/*
 * The callback interface the game implements. QCSDK holds one instance and calls it on whatever
 * thread the channel result arrives on.
 */
package com.selvovia.sdk.platform;

import com.selvovia.sdk.entity.ProductQueryResult;
import com.selvovia.sdk.verify.QCOrder;
import com.selvovia.sdk.verify.QCRealNameInfo;
import com.selvovia.sdk.verify.QCToken;

import java.util.List;

/**
 * The game's listener for the channel's results, given to QCPlatform.init.
 */
public interface QCInitListener {

    void onInitResult(int code, String msg);

    /**
     * Receives every code that QCSDK does not sort elsewhere, including login results as code 4.
     */
    void onResult(int result, String message);

    void onLoginResult(int result, QCToken token);

    void onSwitchAccount(QCToken token);

    void onLogout();

    void onPayResult(int result, String message);

    void onSinglePayResult(int result, QCOrder order);

    void onRealnameResult(QCRealNameInfo info);

    void onProductQueryResult(List<ProductQueryResult> list);

    void onDestroy();
}
