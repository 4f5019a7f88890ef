/*
 * Holds the placement's ordered units and two markers, loading (the index being tried) and
 * readyAd, which together decide which callbacks count; init builds the units through createAds
 * and starts at index 0.
 */
package com.pelderix.ads;

import android.content.Context;

import com.norlanex.mdt.sdk.ad.interstitialAd.InterstitialAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Works through a placement's units in their order: each is loaded in turn until one is ready, a
 * unit that fails to load hands on to the next, and when none is left the placement fails with the
 * last unit's code. The subclass hears of it through its hooks.
 */
public abstract class AdBase {
    protected Context context;
    protected String placementId;
    protected PlacementConfig config;
    // The unit being loaded, then the one shown
    protected AdUnit currentAd;
    // The loaded unit until it is shown
    protected AdUnit readyAd;
    protected List<InterstitialUnit> ads = new ArrayList<>();
    /**
     * Stays -1 until init starts the first load.
     */
    private int loading = -1;
    /**
     * The code reported when the list runs out; it stays "2001" if no unit ever failed, as with an
     * empty list.
     */
    private String error = "2001";

    /**
     * kind is the ad kind the reports carry (4 = interstitial).
     */
    protected void init(Context context, PlacementConfig config, int kind) {
        this.context = context;
        this.config = config;
        this.placementId = config.getId();
        ads.addAll(createAds(context, config));
        // With units [A, B, C], loadFrom(0) tries A; A failing moves on to 1, and so on; running
        // past C fails the placement.
        loadFrom(0);
    }

    private void loadFrom(int index) {
        loading = index;
        if (index >= ads.size()) {
            onAdFailed(error);
            return;
        }
        AdUnit ad = ads.get(index);
        ad.setStartTime(System.currentTimeMillis());
        refreshAd(ad);
        // A unit that failed at once has already handed on.
        if (loading == index) {
            currentAd = ad;
        }
    }

    public void onAdLoaded(AdUnit ad) {
        // Only the unit at the loading index counts, and only the first one to get ready; a late
        // answer from a unit already passed over is dropped.
        if (ads.indexOf(ad) != loading || readyAd != null) {
            return;
        }
        ad.markLoaded();
        readyAd = ad;
        attachAd(ad);
    }

    /**
     * A unit that has loaded fails the show; the one loading hands on to the next; others are
     * past and ignored.
     */
    public void onAdFailed(AdUnit ad, String error) {
        Logger.log("ad unit " + ad.getAdType() + " failed : " + error);
        // Recorded before the checks, so even an ignored unit's failure becomes the code reported
        // later.
        this.error = error;
        if (ad.canShow()) {
            onAdFailed(error);
        } else if (ads.indexOf(ad) == loading) {
            ad.markError();
            // This recurses: if B also fails at once inside refreshAd, loadFrom(2) runs before
            // loadFrom(1) returns, which is why loadFrom checks loading afterwards.
            loadFrom(loading + 1);
        }
    }

    public void onAdClicked(AdUnit ad) {
        onAdClicked();
    }

    public void onAdClicked() {
        if (getListener() != null) {
            getListener().onAdClicked();
        }
    }

    /**
     * The ready unit has been shown: it is no longer ready.
     */
    protected void markShown() {
        readyAd = null;
    }

    public abstract InterstitialAdListener getListener();

    public abstract void onAdShown(Context context);

    protected abstract List<InterstitialUnit> createAds(Context context, PlacementConfig config);

    protected abstract void attachAd(AdUnit ad);

    protected abstract void detachAd(AdUnit ad);

    protected abstract void refreshAd(AdUnit ad);

    protected abstract void onAdFailed(String error);
}
