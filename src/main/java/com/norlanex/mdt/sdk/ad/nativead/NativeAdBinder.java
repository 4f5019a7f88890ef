/*
 * registerView gets the container, the NativeAd, the media slot and the clickViews list; release
 * lets go of them again.
 */
package com.norlanex.mdt.sdk.ad.nativead;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * Binds one loaded native ad of a network, or of the SDK's own campaign, to the app's views;
 * release lets go of them.
 */
public interface NativeAdBinder {

    void registerView(RelativeLayout adView, NativeAd nativeAd, MediaView mediaView, List<View> clickViews);

    void release();
}
