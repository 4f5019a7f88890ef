/*
 * Asks the factory for a controller once the Activity is fully created, lets it open the page and
 * gives it the back key; with no controller, or on any failure, the Activity closes.
 */
package com.norlanex.mdt.sdk.ad;

import android.app.Activity;
import android.os.Bundle;

import com.pelderix.ads.Logger;
import com.norlanex.mdt.sdk.core.AdEventFactory;

/**
 * The landing page of a clicked ad (AdClickHandler starts it by name with the "adurl" and
 * "placementId" extras); the controller from AdEventFactory.getAdEvent shows it.
 */
public class AdtWebActivity extends Activity {
    private AdEvent controller;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Throwable is caught so that any failure in the factory or in open ends in finish.
        try {
            controller = AdEventFactory.getAdEvent(this);
            if (controller == null) {
                finish();
                return;
            }
            controller.open(this);
        } catch (Throwable throwable) {
            Logger.e("AdtWebActivity onPostCreate error:", throwable);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (controller != null) {
            controller.handleBack(this);
        }
        // The Activity closes on back even after the controller has handled the key.
        super.onBackPressed();
    }
}
