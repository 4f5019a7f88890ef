/*
 * Connects a placement's interstitial units to the lifecycle hooks of AdBase. Attach, detach and
 * refresh are routed to ready, close and load handling. Close and show steps are reported through
 * AdWeightUtils, and close then reaches the app listener. The listener may be null, so every call
 * to it is guarded.
 */
package com.pelderix.ads;

import android.content.Context;

import com.norlanex.mdt.sdk.ad.interstitialAd.InterstitialEvent;
import com.norlanex.mdt.sdk.ad.interstitialAd.InterstitialAdListener;

import java.util.Iterator;
import java.util.List;

/**
 * Keeps the interstitial ad instances of a placement and forwards their events to the listener.
 */
public class InterstitialAdController extends AdBase implements InterstitialEvent {

    private InterstitialAdListener listener;

    public void onAdClosed() {
        // The close event carries no unit, so the controller's current ad is passed down, though
        // closeAd never reads it.
        detachAd(this.currentAd);
    }

    protected void closeAd(InterstitialUnit ad) {
        // The close result is reported first, whether or not a listener exists.
        AdWeightUtils.reportLoadResult(context, new AdRequestInfo(placementId), "0", "4");
        if (this.listener != null) {
            this.listener.onAdClosed();
        }
    }

    public InterstitialAdListener getListener() {
        return this.listener;
    }

    protected void trackAd(InterstitialUnit ad) {
        if (ad != null) {
            // The current ad is not reported again
            if (ad != this.currentAd) {
                AdWeightUtils.reportLoadResult(context, new AdRequestInfo(placementId), ad.getAdType(), "1");
            }
            // The current ad is still loaded again; only its report is skipped.
            ad.load(context);
        }
    }

    public InterstitialAdController(Context context, PlacementConfig config, InterstitialAdListener listener) {
        this.listener = listener;
        init(context, config, 4);
    }

    protected void showAd(InterstitialUnit ad) {
        if (this.listener != null) {
            this.listener.onAdReady();
        }
    }

    @Override
    protected List<InterstitialUnit> createAds(Context context, PlacementConfig config) {
        return AdManager.getInstance().createAds(context, config, this);
    }

    @Override
    public void displayAd(Context context) {
        // Without a ready unit the call does nothing, so no show report or shown mark is made.
        if (isReady()) {
            ((InterstitialUnit) readyAd).show(context);
            ((InterstitialUnit) readyAd).reportEvent(context, "show", 5, this.config.getId(), 4);
            // The unit's own show event is reported before onAdShown reports to AdWeightUtils and
            // marks the placement shown.
            onAdShown(context);
        }
    }

    @Override
    protected void attachAd(AdUnit ad) {
        showAd((InterstitialUnit) ad);
    }

    @Override
    protected void detachAd(AdUnit ad) {
        closeAd((InterstitialUnit) ad);
    }

    @Override
    public boolean isReady() {
        // Holding a ready unit is not enough; that unit must also report itself ready.
        return readyAd != null && ((InterstitialUnit) readyAd).isReady();
    }

    @Override
    protected void refreshAd(AdUnit ad) {
        trackAd((InterstitialUnit) ad);
    }

    @Override
    protected void onAdFailed(String error) {
        if (this.listener != null) {
            this.listener.onAdFailed(error);
        }
    }

    @Override
    public void destroyAds() {
        // The current ad is released on its own, then every unit in the ads list.
        if (this.currentAd != null) {
            ((InterstitialUnit) this.currentAd).release();
        }

        Iterator<InterstitialUnit> iterator = ads.iterator();
        while (iterator.hasNext()) {
            iterator.next().release();
        }
    }

    @Override
    public void onAdShown(Context context) {
        AdWeightUtils.reportLoadResult(context, new AdRequestInfo(placementId), "0", "3");
        markShown();
    }
}
