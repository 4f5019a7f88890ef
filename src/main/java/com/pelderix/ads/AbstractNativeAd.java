package com.pelderix.ads;

import android.content.Context;

import com.norlanex.mdt.sdk.ad.nativead.NativeAdBinder;
import com.norlanex.mdt.sdk.nativead.NativeAdData;

/**
 * 表示原生广告
 */
public abstract class AbstractNativeAd extends AdUnit {

    /**
     * 原生广告回调
     */
    protected NativeAdController callback;

    /**
     * The binder that puts the loaded ad into the app's views.
     */
    protected NativeAdBinder binder;

    /**
     * Not assigned here. getAdData returns null until a subclass sets it.
     */
    protected NativeAdData adData;

    public AbstractNativeAd(NativeAdController callback) {
        super();
        // The callback is stored as given, with no null check.
        this.callback = callback;
    }

    public NativeAdData getAdData() {
        return adData;
    }

    public abstract NativeAdBinder createBinder(Context context);

    public abstract void loadAd();

    public abstract void destroy();
}
