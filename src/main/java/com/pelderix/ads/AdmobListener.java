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
        // Reports a load only while expired is false. load clears it before each load.
        if (!owner.expired.get()) {
            owner.controller.onAdLoaded(owner);
        }
    }

    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
        Logger.log("admob errorStatus:" + i);
        // The SDK error code is only logged. The controller always gets "2001".
        owner.controller.onAdFailed(owner, "2001");
    }

    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        // Leaving the application is reported as a click.
        owner.controller.onAdClicked(owner);
    }

    public void onAdClosed() {
        super.onAdClosed();
        owner.controller.onAdClosed();
    }
}
