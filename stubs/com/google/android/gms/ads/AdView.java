/*
 * Stand-in for Google Mobile Ads' banner AdView (com.google.android.gms.ads): a plain view with only
 * the members the SDK calls. A load answers as AdRequest decides from the ad unit id.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.answer(adUnitId, listener);
    }

    public void destroy() {
        listener = null;
    }
}
