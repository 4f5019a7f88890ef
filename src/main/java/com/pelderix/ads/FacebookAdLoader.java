/*
 * Loads a Facebook native ad and listens to it itself. The ad is created and loaded on the UI
 * thread. On success, its body, icon URL, call-to-action and title are copied into a NativeAdData,
 * and the inherited callback is told. Failures go to the callback as code "2001". Clicks go to the
 * callback first, then to AdEventReporter.
 */
package com.pelderix.ads;

import android.content.Context;

import com.norlanex.mdt.sdk.SdkInitializer;
import com.norlanex.mdt.sdk.ad.nativead.NativeAdBinder;
import com.norlanex.mdt.sdk.nativead.NativeAdData;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

public class FacebookAdLoader extends AbstractNativeAd implements AdListener {
    private String placementId;
    private Context context;
    private NativeAd nativeAd;
    private PlacementConfig request;

    public FacebookAdLoader(Context context, PlacementConfig request, String placementId, NativeAdController callback) {
        super(callback);
        this.context = context;
        this.request = request;
        this.placementId = placementId;
    }

    @Override
    public void loadAd() {
        // Clears the inherited expired flag so that a new load starts out as not expired.
        expired.set(false);
        // nativeAd stays null until this runnable runs, so destroy() before then does nothing.
        SdkInitializer.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nativeAd = new NativeAd(context, placementId);
                nativeAd.setAdListener(FacebookAdLoader.this);
                nativeAd.loadAd();
            }
        });
    }

    @Override
    public NativeAdBinder createBinder(Context context) {
        // Releasing the old binder clears its click listener before a new binder replaces it.
        if (null != binder) {
            binder.release();
        }
        binder = new FacebookNativeBinder(context, nativeAd);
        return binder;
    }

    @Override
    public String getAdType() {
        // "2" is the same type code used in setType(2) and in the click report.
        return "2";
    }

    @Override
    public void destroy() {
        if (null != nativeAd) {
            nativeAd.destroy();
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        String err = "facebook status : " + adError.getErrorMessage();
        // Only the fixed code "2001" goes to the callback; the Facebook error message is only
        // logged.
        callback.onLoadFailed(this, "2001");
        Logger.error(err);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        adData = new NativeAdData();
        adData.setDesc(nativeAd.getAdBody());
        adData.setType(2);
        // When the ad has no icon, the icon URL is left unset.
        if (nativeAd.getAdIcon() != null)
            adData.setIconUrl(nativeAd.getAdIcon().getUrl());
        adData.setCallToActionText(nativeAd.getAdCallToAction());
        adData.setTitle(nativeAd.getAdTitle());
        callback.onAdLoaded(this);
    }

    @Override
    public void onAdClicked(Ad ad) {
        callback.onClicked(this);
        // The click is reported with type "2", this placement, and whether AdClickHandler can
        // handle type 2 for the request.
        AdEventReporter.getInstance().reportClick(context, "2", placementId, AdClickHandler.canHandle(request, 2), 1, ad);
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
