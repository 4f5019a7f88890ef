/*
 * Stores the app key, then hands start-up to the worker-thread scheduler so the caller returns at
 * once. isInitialized reads the flag that start-up sets, and runOnUiThread gives the SDK's parts
 * one shared way to reach the main thread.
 */
package com.norlanex.mdt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norlanex.mdt.sdk.core.TaskScheduler;
import com.pelderix.ads.AdConfigManager;

/**
 * The SDK's entry point: start-up with the app's key, and the main-thread poster its parts share.
 */
public class SdkInitializer {

    /**
     * Keeps the key for getAppKey, then runs util.SdkInitializer.initSdk on a worker thread, since
     * the start-up does network I/O. The callback is posted to the main thread.
     */
    public static void init(Context context, final String appKey, final SdkInitCallback callback) {
        // The application context outlives the caller's Activity, so the worker thread never holds
        // on to that Activity.
        final Context appContext = context.getApplicationContext();
        // apply updates the in-memory preferences at once, so getAppKey sees the key even before
        // start-up finishes or when it fails.
        appContext.getSharedPreferences("core", Context.MODE_PRIVATE).edit().putString("app_key", appKey).apply();
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                com.norlanex.mdt.sdk.util.SdkInitializer.initSdk(appContext, appKey, callback);
            }
        });
    }

    /**
     * True once a start-up has succeeded in this process.
     */
    public static boolean isInitialized() {
        return AdConfigManager.initialized;
    }

    public static String getAppKey(Context context) {
        return context.getSharedPreferences("core", Context.MODE_PRIVATE).getString("app_key", null);
    }

    /**
     * Always posted, even from the main thread.
     */
    public static void runOnUiThread(Runnable runnable) {
        // A new main-looper Handler is made on every call, and the runnable runs on a later pass
        // of the main loop.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
