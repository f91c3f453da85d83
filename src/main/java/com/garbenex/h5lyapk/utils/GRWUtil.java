/*
 * Two static helpers for the app shell. showToast posts a short toast to the main looper, so
 * callers on any thread can raise one, including JavaScript bridge calls, which WebView runs off
 * the UI thread. getUrlFromConfig reads one key from the config.properties asset.
 */
package com.garbenex.h5lyapk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class GRWUtil {

    /**
     * Shows a short toast on the UI thread, so that the page's bridge calls can show one too.
     */
    public static void showToast(final Context context, final String msg) {
        // A new Handler on the main looper is made for each call. Posting, not running inline,
        // means the toast appears after the caller returns, even when the caller is already on the
        // UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The game's home page: `url` of assets/config.properties, or null when it can't be read.
     */
    public static String getUrlFromConfig(Activity activity) {
        try (InputStream inputStream = activity.getAssets().open("config.properties")) {
            Properties pp = new Properties();
            pp.load(inputStream);
            // getProperty gives null for an absent key, so a config without a url key and a failed
            // read both return null.
            return pp.getProperty("url");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
