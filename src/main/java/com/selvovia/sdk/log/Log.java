/*
 * A thin static wrapper that forwards info and error messages, with the caller's tag, to
 * android.util.Log.
 */
package com.selvovia.sdk.log;

/**
 * The framework's log, onto android.util.Log.
 */
public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
