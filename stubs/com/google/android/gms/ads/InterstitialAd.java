/*
 * Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms.ads): a plain stand-in
 * with only the members the SDK calls. A load answers as AdRequest decides from the ad unit id; a
 * show of a loaded ad opens and then closes it, as a user who dismisses it at once.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("loadAd must be called on the main UI thread.");
        }
        // isLoaded turns true at once for a well-formed id, before onAdLoaded arrives, whereas
        // AdMob's turns true only once the ad has loaded.
        loaded = AdRequest.answer(adUnitId, listener);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdOpened();
                    listener.onAdClosed();
                }
            }
        });
    }
}
