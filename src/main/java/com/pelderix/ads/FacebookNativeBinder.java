/*
 * Connects the app's native ad layout to a loaded Facebook NativeAd. registerView replaces the
 * contents of the app's MediaView with a Facebook MediaView that shows the ad, then registers the
 * layout and its click views. release unregisters them.
 */
package com.pelderix.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.ads.NativeAd;
import com.norlanex.mdt.sdk.ad.nativead.MediaView;
import com.norlanex.mdt.sdk.ad.nativead.NativeAdBinder;

import java.util.List;

/**
 * Binds a loaded Facebook native ad: its media in the app's media view, and the app's views take
 * the ad's clicks.
 */
public class FacebookNativeBinder implements NativeAdBinder {
    private final Context context;
    private final NativeAd nativeAd;

    public FacebookNativeBinder(Context context, NativeAd nativeAd) {
        this.context = context;
        this.nativeAd = nativeAd;
    }

    @Override
    public void registerView(RelativeLayout adView, com.norlanex.mdt.sdk.ad.nativead.NativeAd adInfo, MediaView mediaView, List<View> clickViews) {
        // With no click views nothing is bound, and the app's media view is left as it was.
        if (clickViews == null || clickViews.size() == 0) {
            Log.w("0", "views can not be null");
            return;
        }
        // Clearing the media view first keeps a repeated registerView from stacking several
        // Facebook media views.
        mediaView.removeAllViews();
        com.facebook.ads.MediaView media = new com.facebook.ads.MediaView(context);
        mediaView.addView(media, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        media.setNativeAd(nativeAd);
        // The whole ad layout is registered, and only the listed views take clicks.
        nativeAd.registerViewForInteraction(adView, clickViews);
    }

    @Override
    public void release() {
        nativeAd.unregisterView();
    }
}
