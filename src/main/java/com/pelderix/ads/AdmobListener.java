package com.pelderix.ads;

import com.google.android.gms.ads.AdListener;

class AdmobListener extends AdListener {

    final AdmobInterstitial owner;

    AdmobListener(AdmobInterstitial admobinterstitial) {
        super();
        owner = admobinterstitial;
    }

    public void onAdLoaded() {
        super.onAdLoaded();
        // Reports a load only while expired is false. load2 clears it before each load.
        if (!owner.expired.get()) {
            owner.loader.onAdLoaded(owner);
        }
    }

    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
        Logger.log((new StringBuilder()).append("admob errorStatus:").append(i).toString());
        // The SDK error code is only logged. The loader always gets "2001".
        owner.loader.onAdFailed(owner, "2001");
    }

    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        // Leaving the application is reported as a click.
        owner.loader.onAdClicked(owner);
    }

    public void onAdClosed() {
        super.onAdClosed();
        owner.loader.onAdClosed();
    }
}
