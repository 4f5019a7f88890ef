/*
 * Wraps a Google Mobile Ads InterstitialAd in the InterstitialUnit contract. The constructor sets
 * up the ad and attaches an AdmobListener, which passes load, failure, click and close events to
 * the controller. load starts a request on the UI thread, and show plays the ad only once isReady
 * reports it loaded.
 */
package com.pelderix.ads;

import android.content.Context;

import com.norlanex.mdt.sdk.SdkInitializer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterstitial extends InterstitialUnit {

    private InterstitialAd interstitialAd;

    public AdmobInterstitial(Context context, PlacementConfig config, String adId, InterstitialAdController controller) {
        super(controller);
        interstitialAd = new InterstitialAd(context.getApplicationContext());
        interstitialAd.setAdUnitId(adId);
        interstitialAd.setAdListener(new AdmobListener(this));
    }

    @Override
    public String getAdType() {
        return "1";
    }

    @Override
    public void load(Context context) {
        // Cleared before each request so that AdmobListener.onAdLoaded reports this load. While
        // the flag is set, a load event is dropped.
        expired.set(false);
        SdkInitializer.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null) {
                    Logger.log("AdmobInterstitial start load");
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                } else {
                    controller.onAdFailed(AdmobInterstitial.this, "2014");
                }
            }
        });
    }

    @Override
    public void show(Context context) {
        // Without a loaded ad, the controller gets a failure code and the SDK is never asked to
        // show.
        if (!isReady()) {
            controller.onAdFailed(this, "2007");
            return;
        }
        try {
            interstitialAd.show();
        }catch (Throwable e){
            // Any Throwable from show is caught and reported as a failure, so it never reaches the
            // caller.
            controller.onAdFailed(this, "2005");
        }
    }

    @Override
    public boolean isReady() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    @Override
    public void release() {
        // Nothing to release for an interstitial.
    }
}
