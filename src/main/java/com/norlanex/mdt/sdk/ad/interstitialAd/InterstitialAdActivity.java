/*
 * Forwards creation, back and destruction to the one delegate it fetches in onCreate.
 */
package com.norlanex.mdt.sdk.ad.interstitialAd;

import android.app.Activity;
import android.os.Bundle;

import com.norlanex.mdt.sdk.core.AdEventFactory;

/**
 * The host of the SDK's own interstitial: it hands its lifecycle to the delegate that
 * AdEventFactory.getInterstitialEvent gives; without one it closes. Back closes the ad.
 */
public class InterstitialAdActivity extends Activity {
    private InterstitialActivityDelegate delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate = AdEventFactory.getInterstitialEvent(this);
        if (delegate == null) {
            // Returning here skips delegate.onCreate, and the null checks below then cover the
            // back key and onDestroy of the finished Activity.
            finish();
            return;
        }
        delegate.onCreate(this);
    }

    @Override
    public void onBackPressed() {
        if (delegate != null) {
            // The delegate hears of the close before the Activity finishes.
            delegate.onClose(this);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (delegate != null) {
            delegate.onRelease(this);
        }
        super.onDestroy();
    }
}
