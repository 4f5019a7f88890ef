/*
 * Starts AdConfigManager with the context, key and callback, and turns any Throwable thrown by
 * that call into callback.onError("1001").
 */
package com.norlanex.mdt.sdk.util;

import android.content.Context;
import android.util.Log;

import com.pelderix.ads.AdConfigManager;
import com.norlanex.mdt.sdk.SdkInitCallback;

public class SdkInitializer {

    public static void initSdk(final Context context, final String key, SdkInitCallback callback) {
        try {
            AdConfigManager.getInstance().init(context, key, callback);
        } catch (Throwable t) {
            Log.d("error", "init error:" + t.getMessage());
            // A null callback is allowed; the failure is then only logged.
            if (callback != null) {
                callback.onError("1001");
            }
        }
    }
}
