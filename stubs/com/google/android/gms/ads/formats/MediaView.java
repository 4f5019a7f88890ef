/*
 * Stand-in for Google Mobile Ads' MediaView (com.google.android.gms.ads.formats): where a native ad's
 * media goes; the stand-in's ads have none.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }
}
