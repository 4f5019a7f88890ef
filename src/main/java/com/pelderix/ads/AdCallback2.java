package com.pelderix.ads;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.norlanex.mdt.sdk.ad.nativead.MediaView;
import com.norlanex.mdt.sdk.ad.nativead.NativeAd;
import com.norlanex.mdt.sdk.ad.nativead.NativeAdCallback;
import com.norlanex.mdt.sdk.ad.nativead.NativeEvent;

import java.util.List;

/**
 * The native controller of a placement (issue 9 fills it in: its loaders and binders).
 */
public class AdCallback2 implements NativeEvent {
    private final Context context;
    private final AdConfig3 config;
    private final NativeAdCallback callback;

    public AdCallback2(Context context, AdConfig3 config, NativeAdCallback callback) {
        this.context = context;
        this.config = config;
        this.callback = callback;
    }

    @Override
    public void registerView(RelativeLayout adView, NativeAd nativeAd, MediaView mediaView, List<View> clickViews) {
    }

    @Override
    public void destroy() {
    }
}
