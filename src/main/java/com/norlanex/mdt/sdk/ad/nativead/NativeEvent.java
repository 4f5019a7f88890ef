/*
 * NativeAd holds one per load and forwards registerView to it with itself as nativeAd; destroy
 * ends the controller when the app destroys the NativeAd.
 */
package com.norlanex.mdt.sdk.ad.nativead;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * The native controller of one placement: it loads on creation and binds the loaded ad to the
 * app's views.
 */
public interface NativeEvent {

    void registerView(RelativeLayout adView, NativeAd nativeAd, MediaView mediaView, List<View> clickViews);

    void destroy();
}
