/*
 * A VideoView with only the plain constructor, so it can be built in code only.
 */
package com.norlanex.mdt.sdk.ad.videoad.view;

import android.content.Context;
import android.widget.VideoView;

/**
 * The video ad's player view.
 */
public class CustomVideoView extends VideoView {

    public CustomVideoView(Context context) {
        super(context);
    }
}
