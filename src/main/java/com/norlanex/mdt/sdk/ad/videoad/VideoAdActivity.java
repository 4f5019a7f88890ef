/*
 * Forwards each Android lifecycle callback to one VideoAdLifecycle fetched in onCreate, so the
 * screen's behaviour lives in that controller. If none is available the activity finishes at once,
 * and later callbacks check for null because onDestroy still runs after finish().
 */
package com.norlanex.mdt.sdk.ad.videoad;

import android.app.Activity;
import android.os.Bundle;

import com.norlanex.mdt.sdk.ad.videoad.api.VideoAdLifecycle;
import com.norlanex.mdt.sdk.core.AdEventFactory;

/**
 * The host of the SDK's own video player: it hands its lifecycle to the VideoAdLifecycle that
 * AdEventFactory.getVideoEvent gives, whose create builds the screen, destroy takes it down and
 * handleBack handles the back key (closing only once the video has ended).
 */
public class VideoAdActivity extends Activity {
    private VideoAdLifecycle controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = AdEventFactory.getVideoEvent(this);
        // Without a controller there is nothing to show; return keeps create from being called on
        // null.
        if (controller == null) {
            finish();
            return;
        }
        controller.create(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (controller != null) {
            controller.resume(this);
        }
    }

    @Override
    protected void onPause() {
        // The controller is told about pause before the superclass runs its own pause, mirroring
        // resume, which runs after super.
        if (controller != null) {
            controller.pause(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (controller != null) {
            controller.destroy(this);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (controller != null) {
            // super.onBackPressed is skipped here, so the activity closes only if handleBack
            // finishes it.
            controller.handleBack(this);
        } else {
            super.onBackPressed();
        }
    }
}
