/*
 * Apps place the ad's views inside this layout, then call registerView with the loaded NativeAd,
 * which passes the layout on as the ad's container.
 */
package com.norlanex.mdt.sdk.ad.nativead;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * The app's container for one native ad.
 */
public class NativeAdView extends RelativeLayout {

    public NativeAdView(Context context) {
        super(context);
    }

    public void registerView(NativeAd nativeAd, MediaView mediaView, List<View> clickViews) {
        nativeAd.registerView(this, mediaView, clickViews);
    }
}
