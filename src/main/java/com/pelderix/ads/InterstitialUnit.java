/*
 * Base class for interstitial units. Each unit keeps the InterstitialAdController passed in, for
 * subclasses to use, and must implement its own load, readiness, show and release steps.
 */
package com.pelderix.ads;

import android.content.Context;

/**
 * Each interstitial unit keeps the controller given at construction and implements its own
 * loading, showing and release.
 */
public abstract class InterstitialUnit extends AdUnit {
    protected InterstitialAdController controller;

    public InterstitialUnit(InterstitialAdController controller) {
        this.controller = controller;
    }

    public abstract void load(Context context);

    public abstract void show(Context context);

    public abstract boolean isReady();

    public abstract void release();
}
