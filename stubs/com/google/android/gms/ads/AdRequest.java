/*
 * Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads): a plain stand-in with
 * only the members the SDK calls. A request carries the app's extras for mediation adapters; the ad
 * unit id decides the answer.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {
    /** The answer AdMob gives to a malformed request, such as an ad unit id of the wrong form. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Map<Class<?>, Bundle> networkExtras;

    private AdRequest(Map<Class<?>, Bundle> networkExtras) {
        this.networkExtras = networkExtras;
    }

    /** The extras the app gave for a mediation adapter's class; null if none. */
    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return networkExtras.get(adapterClass);
    }

    public static class Builder {
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new HashMap<>(networkExtras));
        }
    }

    /**
     * Answers the listener on the main thread as AdMob does: loaded for an ad unit id of AdMob's
     * form ("ca-app-pub-<digits>/<digits>"), else failed with ERROR_CODE_INVALID_REQUEST. The
     * result says whether it loaded.
     */
    static boolean answer(String adUnitId, final AdListener listener) {
        // Only the id's form decides here, whereas AdMob can also answer a well-formed id with no
        // fill.
        final boolean filled = adUnitId != null && adUnitId.matches("ca-app-pub-\\d+/\\d+");
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (filled) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
        return filled;
    }
}
