/*
 * Forwards Facebook AdView events to the owning FacebookBannerAd's callback and reporting helpers.
 * Clicks reach the callback and AdEventReporter. A successful load signals readiness and records
 * two load results against the owner's settings. A failure surfaces as code 2001 plus a log line.
 * The owner's fields are read at event time, so the listener sees whatever callback and settings
 * the owner holds then.
 */
package com.pelderix.ads;

import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

class FacebookBannerAdListener implements AdListener {
    final PlacementConfig adParams;
    final String placementId;
    final ViewGroup container;
    /**
     * Back-reference used to read callback and settings when events fire rather than copying them
     * at construction.
     */
    final FacebookBannerAd owner;

    FacebookBannerAdListener(FacebookBannerAd bannerAd, ViewGroup container, String placementId, PlacementConfig adParams) {
        this.owner = bannerAd;
        this.container = container;
        this.placementId = placementId;
        this.adParams = adParams;
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (this.owner.callback != null) {
            this.owner.callback.onAdClicked();
        }
        AdEventReporter.getInstance().reportClick(this.container.getContext(), "2", this.placementId, AdClickHandler.canHandle(this.adParams, 2), 0, ad);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (this.owner.callback != null) {
            this.owner.callback.onAdReady();
        }
        // The reports need a Context, so they are skipped when there is no container; the ready
        // callback above still fires.
        if (this.container != null) {
            AdWeightUtils.reportLoadResult(this.container.getContext(), this.owner.settings, "0", "4");
            AdWeightUtils.reportLoadResult(this.container.getContext(), this.owner.settings, "2", "2");
        }
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // Facebook's error message is only logged; callers always get the fixed code 2001 whatever
        // the cause.
        if (this.owner.callback != null) {
            this.owner.callback.onError("2001");
        }
        Logger.log("facebook failed :" + error.getErrorMessage());
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
