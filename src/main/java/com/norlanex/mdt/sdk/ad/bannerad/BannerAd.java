/*
 * Holds one adapter per banner, made through AdEventFactory on the first load and reused
 * afterwards; every load passes the fixed size, and destroy drops the adapter so the next load
 * builds a fresh one.
 */
package com.norlanex.mdt.sdk.ad.bannerad;

import android.content.Context;
import android.widget.RelativeLayout;

import com.norlanex.mdt.sdk.SdkInitializer;
import com.norlanex.mdt.sdk.core.AdEventFactory;

/**
 * The banner view of a placement. The adapter is made on the first load and kept for later loads;
 * before the SDK has started there is none and the listener gets "2014" (no ad object), after it
 * the SDK reports its own errors.
 */
public class BannerAd extends RelativeLayout {
    /**
     * Every adapter load gets 320 by 50, in whatever unit the adapter uses.
     */
    private static final int WIDTH = 320;
    private static final int HEIGHT = 50;

    private final String placementId;
    private BannerAdCallback listener;
    private BannerAdapter adapter;

    public BannerAd(Context context, String placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setListener(BannerAdCallback listener) {
        this.listener = listener;
    }

    public void loadAd(Context context) {
        // While the adapter stays null, each loadAd asks the factory again.
        if (adapter == null) {
            // The listener is handed over here, so a setListener after the first load does not
            // reach the adapter.
            adapter = AdEventFactory.loadBannerEvent(this, placementId, listener);
        }
        if (adapter != null) {
            adapter.loadAd(context, WIDTH, HEIGHT);
        } else if (listener != null && !SdkInitializer.isInitialized()) {
            listener.onError("2014");
        }
    }

    public void destroy(Context context) {
        if (adapter != null) {
            adapter.destroy();
            // Cleared so that the next loadAd goes back to the factory.
            adapter = null;
        }
    }
}
