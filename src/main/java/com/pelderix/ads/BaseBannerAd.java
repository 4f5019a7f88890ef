package com.pelderix.ads;

import android.content.Context;

/**
 * Each banner unit keeps the controller given at construction and implements its own loading,
 * showing and release.
 */
public abstract class BaseBannerAd extends AdUnit {
    protected InterstitialAdController loader;

    public BaseBannerAd(InterstitialAdController loader) {
        this.loader = loader;
    }

    public abstract void load2(Context context);

    public abstract void show2(Context context);

    public abstract boolean getStartTime();

    public abstract void release();
}
