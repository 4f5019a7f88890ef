/*
 * Wraps a Facebook Audience Network AdView behind the BannerAdapter interface. loadAd records the
 * requested size in the shared settings object and reports the attempt. On the first call it
 * builds the AdView, attaches it to the container and wires it to a FacebookBannerAdListener, then
 * asks the view to load. Load, click and error outcomes arrive asynchronously through that
 * listener, which reads this object's callback and settings fields. destroy releases the view.
 */
package com.pelderix.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.norlanex.mdt.sdk.ad.bannerad.BannerAdCallback;
import com.norlanex.mdt.sdk.ad.bannerad.BannerAdapter;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class FacebookBannerAd implements BannerAdapter {
    private AdView adView;
    private ViewGroup container;
    private String placementId;
    private AdListener adListener;
    private PlacementConfig adParams;
    /**
     * callback and settings are package-private so the listener can read them when events fire;
     * callback may be null, and each use checks it first.
     */
    BannerAdCallback callback;
    AdRequestInfo settings = new AdRequestInfo();

    public FacebookBannerAd(ViewGroup container, PlacementConfig adParams, String placementId, BannerAdCallback callback) {
        this.callback = callback;
        this.placementId = placementId;
        this.adParams = adParams;
        this.container = container;
        this.adListener = new FacebookBannerAdListener(this, container, placementId, adParams);
    }

    @Override
    public void loadAd(Context context, int width, int height) {
        // settings is overwritten on every call, and the listener reports against this same
        // instance, so a later loadAd changes the size the listener reports.
        this.settings.setPlacementId(this.adParams.getId());
        this.settings.setHeight(height);
        this.settings.setWidth(width);
        AdWeightUtils.reportLoadResult(context, this.settings, "2", "1");
        // The view is built only on the first call; later calls reuse it, so a new width or height
        // there does not change the banner size.
        if (this.adView == null) {
            if (this.container == null) {
                if (this.callback != null) {
                    this.callback.onError("2011");
                }
                return;
            }
            try {
                // Any size other than 320x100 gets the 50dp banner, e.g. a 300x250 request still
                // yields BANNER_HEIGHT_50.
                AdSize adSize = AdSize.BANNER_HEIGHT_50;
                if (width == 320 && height == 50) {
                    adSize = AdSize.BANNER_HEIGHT_50;
                }
                // a 320x100 request is served with Facebook's 90dp banner
                if (width == 320 && height == 100) {
                    adSize = AdSize.BANNER_HEIGHT_90;
                }
                adView = new AdView(container.getContext().getApplicationContext(), placementId, adSize);
                adView.setAdListener(adListener);
                container.addView(adView);
            } catch (Exception e) {
                if (this.callback != null) {
                    this.callback.onError("2004");
                }
                return;
            }
        }
        if (this.adView != null) {
            // Each loadAd call starts a fresh request on the same view.
            this.adView.loadAd();
        } else if (this.callback != null) {
            this.callback.onError("2012");
        }
    }

    @Override
    public void destroy() {
        // Does nothing if no view was ever created.
        if (this.adView != null) {
            this.adView.destroy();
        }
    }
}
