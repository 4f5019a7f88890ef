/*
 * Hosts an app wall: after creation it asks AdEventFactory for an AppwallController and lets it
 * open the wall, finishing itself if none is returned or anything is thrown.
 */
package com.norlanex.mdt.sdk.ad.appwallad;

import android.app.Activity;
import android.os.Bundle;

import com.pelderix.ads.Logger;
import com.norlanex.mdt.sdk.core.AdEventFactory;

public class AppwallActivity extends Activity {
    private AppwallController controller;

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        try {
            controller = AdEventFactory.getAppWallEvent(this);
            if (controller == null) {
                Logger.d("load error finish");
                finish();
                return;
            }

            controller.open(this);
        } catch (Throwable throwable) {
            Logger.e("AppwallActivity onPostCreate error:", throwable);
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        if (controller != null) {
            controller.handleBack(this);
        } else {
            Logger.d("empty event");
        }
        // Runs after the controller has handled back, so the default back handling, which finishes
        // the activity, still happens.
        super.onBackPressed();
    }
}
