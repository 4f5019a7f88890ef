package com.pelderix.ads;

import android.content.Context;

/**
 * Hands one ad load for a placement to AdtVideoAd.loadAd, so the load runs on whatever thread
 * executes this Runnable.
 */
class AdLoadRunnable implements Runnable {
    // Parity counters that steer the branches below.
    private static int seed = 0;
    private static int state = 1;
    final Context context;
    final String placementId;
    final AdtVideoAd videoAd;
    final AbstractAdLoader.AdLoadCallback callback;
    final AdRequestInfo adConfig;

    AdLoadRunnable(AdtVideoAd videoAd, Context context, AdRequestInfo adConfig, String placementId, AbstractAdLoader.AdLoadCallback callback) {
        this.videoAd = videoAd;
        this.context = context;
        this.adConfig = adConfig;
        this.placementId = placementId;
        this.callback = callback;
    }

    @Override
    public void run() {
        // seed is never assigned in this class, so it stays 0. Then 73 and 45 are always odd, and
        // only the second loadAd call runs.
        int i = seed + 73;
        state = i % 128;
        if (i % 2 == 0) {
            this.videoAd.loadAd(this.context, this.adConfig, this.placementId, this.callback);
            Object[] objArr = null;
            int length = objArr.length;
        } else {
            this.videoAd.loadAd(this.context, this.adConfig, this.placementId, this.callback);
        }
        int i2 = seed + 45;
        state = i2 % 128;
        if (i2 % 2 == 0) {
            Object target = null;
            target.hashCode();
        }
    }
}
