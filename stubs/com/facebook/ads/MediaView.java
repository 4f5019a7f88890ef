/*
 * Stand-in for Facebook Audience Network's MediaView (com.facebook.ads.MediaView): where a native
 * ad's media goes; the stand-in's ads have none.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public void setNativeAd(NativeAd nativeAd) {
    }
}
