/*
 * A WebView that carries the dsbridge protocol in both directions. Page-to-native calls arrive
 * through the _dsbridge interface, are routed by namespace to a registered object and run by
 * reflection. Such a call either returns at once or answers later through PageCallback.
 * Native-to-page calls go out through callHandler as a message with a fresh id. The page's answer
 * comes back through the built-in _dsb.returnValue, which finds the waiting OnReturnValue in
 * handlerMap. handlerMap and callID are only touched inside runOnMainThread.
 */
package com.garbenex.h5lyapk.wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 与页面的dsbridge.js通信的WebView。
 * 页面通过"_dsbridge"对象调用原生方法，原生通过callHandler调用页面方法。
 */
public class DWebView extends WebView {
    private static final String TAG = "dsBridge";
    /**
     * Keyed by namespace, with "" for objects added without one. Adding under an existing
     * namespace replaces the earlier object.
     */
    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    /**
     * Pending page answers by call id. An entry stays until an answer marked complete removes it.
     */
    private final Map<Integer, OnReturnValue> handlerMap = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Pre-incremented, so the first id is 1 and ids are not reused within one view.
     */
    private int callID = 0;

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered straight on WebView. The page sees this one entry point, and every name it
        // calls is dispatched by the private call below.
        super.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String argStr) {
                return DWebView.this.call(methodName, argStr);
            }
        }, "_dsbridge");
        // _dsb is registered like any page-facing object, so a page answer arrives as an ordinary
        // call to "_dsb.returnValue" and goes through the same reflective dispatch.
        addJavascriptObject(new Object() {
            /**
             * 页面对callHandler的应答: {"id":…,"data":…,"complete":…}
             */
            @JavascriptInterface
            public void returnValue(Object arg) {
                // call passes the parsed data field as is, so an answer whose data is a JSON
                // object arrives as a JSONObject. Any other data makes this cast throw, which call
                // logs as a failed call with code -1.
                final JSONObject ret = (JSONObject) arg;
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        int id = ret.optInt("id");
                        // complete defaults to true. An answer with complete false leaves the
                        // handler in place, so progress values can arrive before the final one.
                        // Example: a complete answer for id 3 removes entry 3, and a repeat answer
                        // for id 3 then finds nothing.
                        OnReturnValue handler = ret.optBoolean("complete", true) ? handlerMap.remove(id) : handlerMap.get(id);
                        if (handler != null) {
                            // A JSON null in data is handed on as Java null, not as
                            // JSONObject.NULL.
                            handler.onValue(ret.isNull("data") ? null : ret.opt("data"));
                        }
                    }
                });
            }
        }, "_dsb");
    }

    /**
     * 添加供页面调用的对象，页面以"namespace.方法名"调用；namespace为null时直接以方法名调用。
     */
    public void addJavascriptObject(Object object, String namespace) {
        // A null namespace is stored under "", the same key call looks up for names without a dot.
        javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
    }

    /**
     * 调用页面的方法，不关心返回值
     */
    public void callHandler(String method, Object[] args) {
        callHandler(method, args, null);
    }

    /**
     * 调用页面的方法，页面的返回值交给handler
     */
    public <T> void callHandler(final String method, final Object[] args, final OnReturnValue<T> handler) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The id is taken and the handler stored in the same main-thread runnable that
                // sends the script, so the handler is registered before the page can answer.
                int id = ++callID;
                if (handler != null) {
                    handlerMap.put(id, handler);
                }
                // Arguments become a JSON array, serialized to a string and quoted again, so the
                // message's data is a string holding the array. Example: args {1, "a"} give data
                // "[1,\"a\"]", and null args give "[]".
                String data = new JSONArray(Arrays.asList(args == null ? new Object[0] : args)).toString();
                // JSONObject.quote keeps quotes in the method name from breaking the script. The
                // script's own result is ignored because answers come back through
                // _dsb.returnValue.
                evaluateJavascript("window._handleMessageFromNative({\"method\":" + JSONObject.quote(method)
                        + ",\"callbackId\":" + id + ",\"data\":" + JSONObject.quote(data) + "})", null);
            }
        });
    }

    /**
     * 页面调用原生方法: argStr为{"data":参数,"_dscbstub":回调函数名}，返回{"code":0,"data":返回值}
     */
    private String call(String methodName, String argStr) {
        // code starts at -1 and becomes 0 only after a successful invoke, so every failure path
        // returns {"code":-1}.
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", -1);
            // The last dot splits namespace from method. Example: "test.echo" gives namespace
            // "test" and method "echo". "later" has no dot, so it uses namespace "" and method
            // "later". "a.b.c" would use namespace "a.b".
            int dot = methodName.lastIndexOf('.');
            Object jsb = javaScriptNamespaceInterfaces.get(dot < 0 ? "" : methodName.substring(0, dot));
            String name = methodName.substring(dot + 1);
            JSONObject args = new JSONObject(argStr);
            // The (data, CompletionHandler) form is tried first, so a method offered in both forms
            // always runs as async. Only public methods marked @JavascriptInterface qualify, since
            // findMethod uses getMethod and checks the annotation.
            Method method = findMethod(jsb, name, Object.class, CompletionHandler.class);
            boolean async = method != null;
            if (!async) {
                method = findMethod(jsb, name, Object.class);
            }
            if (method == null) {
                Log.e(TAG, "Js bridge called, but can't find a corresponding JavaScript interface: " + methodName);
                return ret.toString();
            }
            method.setAccessible(true);
            if (async) {
                // The immediate answer carries no data. The result goes later to the page function
                // named by _dscbstub, and without a _dscbstub PageCallback drops every result.
                method.invoke(jsb, args.opt("data"), new PageCallback(args.optString("_dscbstub", null)));
                ret.put("code", 0);
            } else {
                Object data = method.invoke(jsb, args.opt("data"));
                // A null return leaves data out of the answer, because JSONObject.put with a null
                // value removes the key.
                ret.put("code", 0).put("data", data);
            }
        } catch (Exception e) {
            // Bad JSON in argStr, an exception thrown by the method and reflection errors all end
            // here with code still -1.
            Log.e(TAG, "Call of " + methodName + " failed", e);
        }
        return ret.toString();
    }

    private static Method findMethod(Object jsb, String name, Class<?>... parameterTypes) {
        try {
            // A namespace with no object gives null, which call treats as not found.
            Method method = jsb == null ? null : jsb.getClass().getMethod(name, parameterTypes);
            return method != null && method.isAnnotationPresent(JavascriptInterface.class) ? method : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs inline, so callers there see its effect
        // immediately. From the bridge thread it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * 异步方法的结果交给页面的回调函数window[_dscbstub]，complete后删除该函数
     */
    private class PageCallback implements CompletionHandler<Object> {
        /**
         * Name of the page's global callback function, or null when the page sent no _dscbstub.
         */
        private final String callback;

        PageCallback(String callback) {
            this.callback = callback;
        }

        @Override
        public void complete(Object retValue) {
            answer(retValue, true);
        }

        @Override
        public void complete() {
            answer(null, true);
        }

        @Override
        public void setProgressData(Object value) {
            answer(value, false);
        }

        private void answer(Object value, boolean complete) {
            if (callback == null) {
                return;
            }
            // Wrapping the value in a one-element JSONArray and stripping the brackets yields its
            // JSON literal. Example: "x" becomes ["x"], then "x" with its quotes, giving
            // window.dscb1("x");delete window.dscb1;.
            String array = new JSONArray().put(value).toString();
            final String js = "window." + callback + "(" + array.substring(1, array.length() - 1) + ");"
                    + (complete ? "delete window." + callback + ";" : "");
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(js, null);
                }
            });
        }
    }
}
