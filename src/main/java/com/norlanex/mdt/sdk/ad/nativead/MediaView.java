/*
 * A plain RelativeLayout subtype; the AttributeSet constructor lets apps declare it in XML
 * layouts, and NativeAd.registerView passes it on to the controller.
 */
package com.norlanex.mdt.sdk.ad.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The slot in the app's layout where a native ad puts its image.
 */
public class MediaView extends RelativeLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
