/*
 * Hosts an HTML5 game inside a bridged WebView and connects it to the QCPlatform/QCSDK channel
 * SDK. onCreate sets up a full-screen window, loads the start URL and registers GRWJsApi, whose
 * methods the page calls to initialize the SDK, log in, log out, pay and upload role data. Each
 * bridge call is posted to the UI thread before it reaches the SDK. The QCInitListener passed at
 * init reports init, login and logout results back to the page through the three notify helpers.
 * isInit, mUrl and dWebView are shared by the bridge, the listener and the helpers, so the page
 * should call QCWDWeb_init before any other bridge method.
 */
package com.garbenex.h5lyapk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garbenex.h5lyapk.utils.GRWUtil;
import com.garbenex.h5lyapk.utils.ResourceHelper;
import com.garbenex.h5lyapk.wendu.dsbridge.DWebView;
import com.selvovia.sdk.QCSDK;
import com.selvovia.sdk.entity.PayParams;
import com.selvovia.sdk.entity.ProductQueryResult;
import com.selvovia.sdk.entity.UserExtraData;
import com.selvovia.sdk.platform.QCInitListener;
import com.selvovia.sdk.platform.QCPlatform;
import com.selvovia.sdk.verify.QCOrder;
import com.selvovia.sdk.verify.QCRealNameInfo;
import com.selvovia.sdk.verify.QCToken;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    private static final String TAG = "h5lyandroid";
    private DWebView dWebView; //DWebView
    /**
     * Set to this activity in onCreate; the bridge and SDK callbacks use it to reach the UI thread
     * and as the SDK's context.
     */
    private Activity mContext; // 当前活动
    /**
     * Written only in onInitResult (true on code 1, false on code 2) and read by QCWDWeb_init to
     * skip a second SDK init.
     */
    private boolean isInit = false; //sdk是否初始化完成标识
    /**
     * Read from config in onCreate; onLogout reloads it so the game returns to its start page
     * after the player logs out.
     */
    private  String mUrl; //H5游戏首页地址

    // 画面布局初始化
    private void initDWebView() {
        // The view id is resolved by name at runtime through ResourceHelper rather than through a
        // generated R constant, so the layout must contain a view with that name.
        dWebView = findViewById(ResourceHelper.getIdentifier(this, "R.id.grw_view"));
        dWebView.setInitialScale(100);
        dWebView.setBackgroundColor(Color.TRANSPARENT);
        GRWJsApi mGRWJsApi = new GRWJsApi();
        // Exposes every @JavascriptInterface method of GRWJsApi to the page with no namespace, so
        // the page calls them by their bare names.
        dWebView.addJavascriptObject(mGRWJsApi, null);
        WebSettings webSettings = dWebView.getSettings();
        //不缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //支持DOM存储
        webSettings.setDomStorageEnabled(true);
        //支持数据库
        webSettings.setDatabaseEnabled(true);
        //允许与js交互
        webSettings.setJavaScriptEnabled(true);
        //允许js自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //缩放至屏幕大小
        webSettings.setLoadWithOverviewMode(true);
        //使用宽视口
        webSettings.setUseWideViewPort(true);
        //支持缩放
        webSettings.setBuiltInZoomControls(true);
        //不显示放大缩小按钮
        webSettings.setDisplayZoomControls(false);

        dWebView.setWebChromeClient(new WebChromeClient());
        // Every navigation, including links the page opens, is loaded into this same view;
        // returning true stops the system from passing the URL to another app.
        dWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e(TAG, "shouldOverrideUrlLoading url: "+url);
                view.loadUrl(url);
                return true;
            }
        });
    }


    // JS API接口
    private class GRWJsApi {

        /***
         *
         * JS传入初始化参数, 进行初始化
         *
         **/
        @JavascriptInterface
        public void QCWDWeb_init(Object msg) {
            // Runs on the WebView's JavaScript bridge thread, not the UI thread, which is why each
            // SDK call below is wrapped in runOnUiThread.
            Log.i(TAG, "begin init...");
            //防止H5重复调用初始化接口
            if (isInit) {
                // When the page calls init again after a success, it gets the success notice at
                // once and the SDK is not initialized twice; after a failure (code 2) isInit stays
                // false, so a later call tries again.
                initSDKSuccess();//回调H5 初始化成功
                return;
            }
            // The listener registered here is the SDK's single callback sink: login, logout and
            // pay results from later bridge calls all arrive through it.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // QCPlatform sdk初始化
                    QCPlatform.getInstance().init(mContext, new QCInitListener() {

                        // 账号切换回调
                        @Override
                        public void onSwitchAccount(QCToken token) {
                        }

                        // 支付回调
                        @Override
                        public void onPayResult(int result, String message) {
                            // Pay outcomes are only logged and never forwarded to the page; codes
                            // not listed are ignored.
                            switch (result) {
                                case 10:
                                    Log.i(TAG, "pay success. msg=" + message);
                                    break;
                                case 11:
                                    Log.e(TAG, "pay failed. msg=" + message);
                                    break;
                                case 33:
                                    Log.i(TAG, "pay cancel. msg=" + message);
                                    break;
                                case 35:
                                    Log.i(TAG, "paying... msg=" + message);
                                    break;
                                case 34:
                                    Log.i(TAG, "pay unknown. msg=" + message);
                                    break;
                            }
                        }

                        // 登录结果回调
                        @Override
                        public void onResult(int result, String message) {
                            // Only code 4 tells the page; message is passed on as the login
                            // payload and must be a JSON object string, otherwise loginSDKSuccess
                            // logs the error and the page hears nothing.
                            switch (result) {
                                case 4:
                                    Log.i(TAG, "login success. msg=" + message);
                                    loginSDKSuccess(message);//登录成功通知H5
                                    break;

                                case 5:
                                    Log.e(TAG, "login failed. msg=" + message);
                                    //登录失败提示
                                    GRWUtil.showToast(mContext, "渠道登录失败");
                                    break;
                            }
                        }

                        // 渠道服登录结果在这个回调里，登录结果信息是QCToken
                        @Override
                        public void onLoginResult(int result, QCToken token) {
                        }

                        // 渠道服实名认证返回结果，结果信息是QCRealNameInfo
                        @Override
                        public void onRealnameResult(QCRealNameInfo info) {
                        }

                        // 登出回调，通知H5玩家已登出并重新加载首页
                        @Override
                        public void onLogout() {
                            // The page is told about the logout first, then the start URL is
                            // reloaded, so the notice reaches the page that is about to be
                            // replaced.
                            logoutSDKSuccess();//登出成功通知H5
                            dWebView.loadUrl(mUrl);
                        }

                        // 渠道服销毁回调
                        @Override
                        public void onDestroy() {
                        }

                        // 渠道单独支付回调，结果以QCOrder的形式返回
                        @Override
                        public void onSinglePayResult(int result, QCOrder order) {
                        }

                        // 渠道查询商品接口的结果在这里返回
                        @Override
                        public void onProductQueryResult(List<ProductQueryResult> list) {
                        }

                        @Override
                        public void onInitResult(int code, String msg) {
                            Log.d(TAG, "init result." + "code:" + code + ";" + "msg:" + msg);
                            // Any code other than 1 or 2 only appears in the debug log and leaves
                            // isInit unchanged.
                            switch (code) {
                                case 1:
                                    isInit = true;
                                    initSDKSuccess();//初始化通知H5
                                    break;
                                case 2:
                                    isInit = false;
                                    GRWUtil.showToast(mContext, "渠道初始化失败");
                                    break;
                            }
                        }
                    });
                }
            });
        }

        /**
         * 加载Web给H5调用
         * 登录
         */
        @JavascriptInterface
        public void QCWDWeb_loginIn(Object msg) {
            // Only opens the SDK's login flow; the result comes back later through onResult, not
            // from this call.
            Log.i(TAG, "begin login...");
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 这步把sdk的登录流程打开
                    QCPlatform.getInstance().login(mContext);
                }
            });
        }

        /***
         *
         * 登出
         *
         **/
        @JavascriptInterface
        public void QCWDWeb_cp_loginOut(Object msg) {
            Log.i(TAG, "begin logout...");
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // No result is returned here; onLogout in the init listener does the page
                    // notice and reload.
                    QCPlatform.getInstance().logout();//登出，结果回调到onLogout
                }
            });
        }

        /***
         *
         * 支付
         *
         **/
        @JavascriptInterface
        public void QCWDWeb_pay(Object msg) {
            Log.i(TAG, "begin pay... msg=" + msg);
            // msg is read as a JSON object string. All keys must be present except vip (defaults
            // to "0") and payNotifyUrl (defaults to ""). A missing key or a wrong type throws
            // JSONException, which shows a toast and skips the payment.
            try {
                //将msg转换成json对象
                JSONObject msgJsonObj = new JSONObject(msg.toString());
                //游戏订单号
                String orderID = msgJsonObj.getString("orderID");
                //角色id
                String roleId = msgJsonObj.getString("roleId");
                //角色名
                String roleName = msgJsonObj.getString("roleName");
                //角色vip
                String vip = msgJsonObj.isNull("vip") ? "0" : msgJsonObj.getString("vip");
                //角色区服id
                String serverId = msgJsonObj.getString("serverId");
                //角色区服名称
                String serverName = msgJsonObj.getString("serverName");
                //角色等级
                int roleLevel = msgJsonObj.getInt("roleLevel");

                //商品编号
                String productId = msgJsonObj.getString("productId");
                //商品名称
                String productName = msgJsonObj.getString("productName");
                //商品描述
                String productDesc = msgJsonObj.getString("productDesc");

                //商品总价(单位/分)
                int price = msgJsonObj.getInt("price");

                //支付回调url
                String payNotifyUrl = msgJsonObj.isNull("payNotifyUrl") ? "" : msgJsonObj.getString("payNotifyUrl");
                //支付成功后返回url
                String payCallbackUrl = msgJsonObj.getString("payCallbackUrl");

                // Converts price from fen to yuan with two decimals, using US symbols so the
                // decimal mark is always a dot whatever the device locale. For example, price 648
                // gives 6.48F, formatted as "6.48" and parsed back to 6.48F; price 100 gives
                // "1.00", which becomes 1.0F.
                DecimalFormat mDf = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                //商品总价(单位/元)
                Float priceYuan = price / 100F;

                //调用pay需要传入PayParams
                PayParams myPayParams = new PayParams();
                myPayParams.setOrderID(orderID);
                // Each order is one unit of the product with no coin amount; the game's order
                // number is also placed in the extension field.
                myPayParams.setBuyNum(1);
                myPayParams.setCoinNum(0);
                myPayParams.setExtension(orderID);//扩展字段传入订单号
                myPayParams.setPrice(Float.valueOf(mDf.format(priceYuan)));//保留2位小数
                myPayParams.setProductId(productId);
                myPayParams.setProductName(productName);
                myPayParams.setProductDesc(productDesc);
                myPayParams.setRoleId(roleId);
                myPayParams.setRoleLevel(roleLevel);
                myPayParams.setRoleName(roleName);
                myPayParams.setServerId(serverId);
                myPayParams.setServerName(serverName);
                myPayParams.setVip(vip);
                myPayParams.setPayNotifyUrl(payNotifyUrl);
                myPayParams.setPayCallbackUrl(payCallbackUrl);

                // myPayParams is fully built before the post, so the UI-thread runnable only reads
                // it; the outcome arrives later in onPayResult.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() { //在UI线程中执行SDK方法
                        QCPlatform.getInstance().pay(mContext, myPayParams);//支付结果回调到onPayResult
                    }
                });

            }catch (JSONException e){
                GRWUtil.showToast(mContext, "解析支付数据异常");
                e.printStackTrace();
            }
        }

        /***
         *
         * 提交游戏数据
         *
         **/
        @JavascriptInterface
        public void QCWDWeb_cp_upload(Object msg){
            // roleID, roleName, serverID, serverName and roleLevel are required strings. dataType
            // defaults to 3, vip to "0", and moneyNum and both times to 0 when absent or null; a
            // missing required key shows a toast and nothing is submitted.
            Log.i(TAG, "begin submitGameData... msg=" + msg.toString());
            try {
                // 将字符串转为json对象
                JSONObject j = new JSONObject(msg.toString());
                //提交的数据类型,未传时默认为3
                int dataType = j.isNull("dataType") ? 3 : j.getInt("dataType");

                //角色id
                String roleID = j.getString("roleID");
                //用户角色Name
                String roleName = j.getString("roleName");
                //用户所在serverID
                String serverID = j.getString("serverID");
                //用户角色VIP等级
                String vip = j.isNull("vip") ? "0" : j.getString("vip");
                //用户所在serverName
                String serverName = j.getString("serverName");
                //用户角色等级
                String roleLevel = j.getString("roleLevel");
                //用户角色元宝数量
                int moneyNum = j.isNull("moneyNum") ? 0 : j.getInt("moneyNum");
                //创建角色时间
                long roleCreateTime = j.isNull("roleCreateTime") ? 0 : j.getLong("roleCreateTime");
                //角色等级变化时间
                long roleLevelUpTime = j.isNull("roleLevelUpTime") ? 0 : j.getLong("roleLevelUpTime");

                //sdk的dataType比H5传入的值小1
                final UserExtraData userExtraData = new UserExtraData();
                // The SDK's type numbers are one below the page's: the default page value 3 is
                // sent as 2, and a page value of 1 would be sent as 0.
                userExtraData.setDataType(dataType-1);
                userExtraData.setMoneyNum(moneyNum);
                userExtraData.setRoleCreateTime(roleCreateTime);
                userExtraData.setRoleID(roleID);
                userExtraData.setRoleName(roleName);
                userExtraData.setRoleLevel(roleLevel);
                userExtraData.setRoleLevelUpTime(roleLevelUpTime);
                userExtraData.setServerID(serverID);
                userExtraData.setServerName(serverName);
                // Power, extension and gender are not taken from the page; they are always sent as
                // "0", "" and 0.
                userExtraData.setPower("0");
                userExtraData.setExtension("");
                userExtraData.setVip(vip);
                userExtraData.setRoleGender(0);

                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() { //在UI线程中执行SDK方法
                        QCPlatform.getInstance().submitExtraData(userExtraData);
                    }
                });

            }catch (JSONException e){
                GRWUtil.showToast(mContext, "解析角色数据异常");
                e.printStackTrace();
            }
        }
    }



    /***
     *
     * 通知H5 SDK初始化成功
     *
     **/
    private void initSDKSuccess(){
        // 参数1  调用js的方法名， 参数2  传递的参数
        if (dWebView == null) {
            // dWebView stays null when onCreate returned early because no URL was found, so each
            // notify helper checks it before calling into the page.
            Log.e(TAG, "init sdk success. dWebView is null");
            return;
        }
        // Calls the page's QCWDWeb_sdk_init handler with no arguments.
        dWebView.callHandler("QCWDWeb_sdk_init", new Object[]{});
    }

    /***
     *
     * 通知H5 SDK登录成功
     *
     **/
    private void loginSDKSuccess(String data){
        if (dWebView == null) {
            Log.e(TAG, "login sdk success. dWebView is null");
            return;
        }
        // 参数1  调用js的方法名， 参数2  传递的参数
        try {
            // The SDK login message is parsed here and handed to the page as a JSON object, not a
            // string; invalid JSON is only logged, so the page gets no login notice.
            JSONObject j = new JSONObject(data);
            dWebView.callHandler("QCWDWeb_sdk_login", new Object[]{j});
        } catch (JSONException e) {
            Log.e(TAG, "login sdk success. data convert to json exception");
            e.printStackTrace();
        }
    }

    /***
     *
     * 通知H5 SDK登出成功
     *
     **/
    private void logoutSDKSuccess(){
        // 参数1  调用js的方法名， 参数2  传递的参数
        if (dWebView == null) {
            Log.e(TAG, "logout sdk success. dWebView is null");
            return;
        }
        // Calls the page's QCWDWeb_sdk_loginOut handler with no arguments; onLogout reloads mUrl
        // right after this.
        dWebView.callHandler("QCWDWeb_sdk_loginOut", new Object[]{});
    }


    /**
     * 获取屏幕方向
     */
    public int getOrientation() {
        // Defaults to landscape. Only the exact value "portrait" from assets/config.properties
        // gives portrait. A missing file, a read error or a missing key (getProperty returns null)
        // all fall back to landscape.
        String orientation = "landscape";
        try (InputStream inputStream = getAssets().open("config.properties")) {
            Properties pp = new Properties();
            pp.load(inputStream);
            orientation = pp.getProperty("orientation");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if ("portrait".equals(orientation)) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
    }

    /**
     * QCSDK api
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every lifecycle and system callback below passes the event to QCSDK first and then calls
        // super, keeping the SDK in step with the activity.
        QCSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        QCSDK.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout is found by name, like the WebView id, so the content view must be set before
        // initDWebView looks up the view.
        setContentView(ResourceHelper.getIdentifier(this,"R.layout.grw_activity_main"));

        //透明状态栏、导航栏及全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams
                .FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //适配刘海屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Display-cutout mode exists only from Android P; SHORT_EDGES lets content extend into
            // the notch area.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // The orientation comes from the same config asset on every launch, so the game runs fixed
        // in one orientation.
        setRequestedOrientation(getOrientation());
        setHideVirtualKey(getWindow());

        // A null URL shows a toast and returns before the WebView is set up, leaving dWebView null
        // and the screen empty.
        mUrl = GRWUtil.getUrlFromConfig(this);
        if(mUrl == null){
            GRWUtil.showToast(this, "获取url失败");
            return;
        }

        initDWebView();
        Log.i(TAG, "mUrl: "+mUrl);
        // The URL is loaded only after initDWebView, so the bridge object and clients are in place
        // before the page's scripts run.
        dWebView.loadUrl(mUrl);
    }

    @Override
    protected void onDestroy() {
        QCSDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        QCSDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        QCSDK.getInstance().onPause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        QCSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        QCSDK.getInstance().onRestart();
        super.onRestart();
    }

    @Override
    protected void onResume() {
        QCSDK.getInstance().onResume();
        super.onResume();
    }

    @Override
    protected void onStart() {
        QCSDK.getInstance().onStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        QCSDK.getInstance().onStop();
        super.onStop();
    }

    /**
     * 隐藏虚拟按键
     * @param window
     */
    public void setHideVirtualKey(Window window) {
        // Hides the navigation bar. From KitKat, IMMERSIVE_STICKY lets a swipe show the bars for a
        // moment before they hide again; older versions fall back to LOW_PROFILE.
        int uiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiFlags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        // The LAYOUT_* flags keep the content laid out as if the bars were hidden, so the page
        // does not resize when they briefly appear.
        uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(uiFlags);
    }

}
