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

    public abstract void load(Context context);

    public abstract void show(Context context);

    public abstract boolean isReady();

    public abstract void release();
}
