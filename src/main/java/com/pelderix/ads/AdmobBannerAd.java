/*
 * Shows an AdMob banner inside a caller's container and forwards its events to a BannerAdCallback.
 * loadAd records the request and reports it, then builds the AdView only once. It sizes the view
 * from the requested width and height, centers it in a RelativeLayout container and sends a
 * request. This object is the view's AdListener, so AdMob's results come back through the
 * overrides below. The static counters are shared by every instance and are updated on each call.
 */
package com.pelderix.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norlanex.mdt.sdk.ad.bannerad.BannerAdCallback;
import com.norlanex.mdt.sdk.ad.bannerad.BannerAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Bridges an AdMob AdView to a BannerAdCallback, turning AdMob load, fail and leave-app events
 * into onAdReady, onError and onAdClicked.
 */
public class AdmobBannerAd extends AdListener implements BannerAdapter {
    // Parity counters: sCounter stays even and sSeed odd, so the throwing branches never run.
    private static int sCounter;
    private static int sSeed = 1;
    private AdView adView;
    /**
     * Its id is the placement that every load report names.
     */
    private PlacementConfig adSlot;
    private String adUnitId;
    private ViewGroup container;
    private Context context;
    private BannerAdCallback listener;
    /**
     * loadAd fills this with the placement id and requested size, and onAdLoaded's reports reuse
     * it. Each load on this object overwrites it.
     */
    private AdRequestInfo trackData = new AdRequestInfo();

    /**
     * The container must be non-null, since its context is read here and kept for reporting.
     */
    public AdmobBannerAd(ViewGroup container, PlacementConfig placement, String adUnitId, BannerAdCallback listener) {
        this.context = container.getContext();
        this.adSlot = placement;
        this.adUnitId = adUnitId;
        this.container = container;
        this.listener = listener;
    }

    /**
     * Records the requested size on trackData and reports the load attempt before anything else.
     * An existing banner is reused. If there is no container, onError("2011") is sent. If building
     * the view fails, onError("2004") is sent and no request is made.
     */
    @Override
    public void loadAd(Context ctx, int width, int height) {
        int counter = sSeed + 59;
        sCounter = counter % 128;
        // An existing banner view is reloaded without being created again.
        prepare:
        {
            if (counter % 2 == 0) {
                this.trackData.setPlacementId(this.adSlot.getId());
                this.trackData.setHeight(height);
                this.trackData.setWidth(width);
                // This report comes before any check, so calls that end in "2011" or "2004" are
                // still counted as attempts.
                AdWeightUtils.reportLoadResult(ctx, this.trackData, "1", "1");
                // A second call after a successful build only sends a new request. The view is not
                // recreated or added again.
                if (this.adView != null) {
                    break prepare;
                }
            } else {
                this.trackData.setPlacementId(this.adSlot.getId());
                this.trackData.setHeight(height);
                this.trackData.setWidth(width);
                AdWeightUtils.reportLoadResult(ctx, this.trackData, "1", "1");
                int unreachable = 26 / 0;
                if (!(this.adView == null)) {
                    break prepare;
                }
            }
            int counter2 = sSeed + 3;
            sCounter = counter2 % 128;
            if (this.container == null) {
                int counter3 = sSeed + 39;
                sCounter = counter3 % 128;
                if (counter3 % 2 != 0) {
                    int unreachable = 19 / 0;
                }
                if (this.listener != null) {
                    this.listener.onError("2011");
                    int counter4 = sCounter + 25;
                    sSeed = counter4 % 128;
                }
                int counter5 = sSeed + 85;
                sCounter = counter5 % 128;
                return;
            } else {
                try {
                    // adView is set only once the view is built and attached, so after a caught
                    // failure the next call builds it again.
                    AdView view = new AdView(ctx);
                    view.setAdUnitId(this.adUnitId);
                    // 320x100 gets LARGE_BANNER; 320x50 and any other width and height pair BANNER.
                    AdSize adSize = AdSize.BANNER;
                    if (width == 320) {
                        int counter6 = sSeed + 39;
                        sCounter = counter6 % 128;
                        if (height == 50) {
                            int counter7 = sCounter + 85;
                            sSeed = counter7 % 128;
                            adSize = AdSize.BANNER;
                            int counter8 = sSeed + 85;
                            sCounter = counter8 % 128;
                        }
                    }
                    if (width == 320) {
                        int counter9 = sCounter + 49;
                        sSeed = counter9 % 128;
                        if (height == 100) {
                            int counter10 = sCounter + 91;
                            sSeed = counter10 % 128;
                            if (counter10 % 2 != 0) {
                                adSize = AdSize.LARGE_BANNER;
                            } else {
                                adSize = AdSize.LARGE_BANNER;
                                int unreachable = 78 / 0;
                            }
                            int counter11 = sSeed + 27;
                            sCounter = counter11 % 128;
                        }
                    }
                    view.setAdSize(adSize);
                    // The listener is set before the view is attached, so every AdMob event for
                    // this view reaches this object's overrides.
                    view.setAdListener(this);
                    // The cast below throws unless the container hands out RelativeLayout params.
                    // That failure lands in the catch and is reported as "2004".
                    this.container.addView(view);
                    // Centers the banner in its parent
                    ((RelativeLayout.LayoutParams) view.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
                    this.adView = view;
                    int counter12 = sSeed + 9;
                    sCounter = counter12 % 128;
                } catch (Exception e) {
                    if (this.listener != null) {
                        this.listener.onError("2004");
                        int counter13 = sSeed + 19;
                        sCounter = counter13 % 128;
                    }
                    int counter14 = sSeed + 47;
                    sCounter = counter14 % 128;
                    return;
                }
            }
        }
        if (this.adView != null) {
            // Each call builds a fresh default request. The result arrives later through
            // onAdLoaded or onAdFailedToLoad.
            this.adView.loadAd(new AdRequest.Builder().build());
            int counter15 = sCounter + 17;
            sSeed = counter15 % 128;
        } else if (this.listener != null) {
            int counter16 = sCounter + 53;
            sSeed = counter16 % 128;
            if (counter16 % 2 == 0) {
                this.listener.onError("2012");
                ((AdmobBannerAd) null).hashCode();
            } else {
                // The callback gets "2012" when there is no view to send a request with.
                this.listener.onError("2012");
            }
        }
        int counter17 = sCounter + 107;
        sSeed = counter17 % 128;
        if (counter17 % 2 == 0) {
            ((AdmobBannerAd) null).hashCode();
        }
    }

    /**
     * Notifies the callback before reporting, so onAdReady still fires if reporting throws.
     */
    @Override
    public void onAdLoaded() {
        int counter = sCounter + 125;
        sSeed = counter % 128;
        super.onAdLoaded();
        // The two load reports below run even when there is no callback.
        if (this.listener != null) {
            int counter2 = sCounter + 95;
            sSeed = counter2 % 128;
            this.listener.onAdReady();
            int counter3 = sSeed + 23;
            sCounter = counter3 % 128;
        }
        // Both reports use the constructor's context. The container's context and this.context are
        // the same object.
        AdWeightUtils.reportLoadResult(this.container.getContext(), this.trackData, "0", "4");
        // The "1","2" pair is passed to AdWeightUtils as given, after the "0","4" report.
        AdWeightUtils.reportLoadResult(this.context, this.trackData, "1", "2");
        int counter4 = sSeed + 23;
        sCounter = counter4 % 128;
        if (counter4 % 2 != 0) {
            int len = ((Object[]) null).length;
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        int counter = sCounter + 19;
        sSeed = counter % 128;
        // Every AdMob error code maps to "2001" for the callback. The raw code is only logged.
        super.onAdFailedToLoad(errorCode);
        if (this.listener != null) {
            int counter2 = sSeed + 89;
            sCounter = counter2 % 128;
            // Without a callback, the failure is only logged.
            this.listener.onError("2001");
            int counter3 = sCounter + 93;
            sSeed = counter3 % 128;
        }
        Logger.log("admob failed status:" + errorCode);
        int counter4 = sCounter + 123;
        sSeed = counter4 % 128;
    }

    /**
     * Leaving the application is what the callback receives as a click.
     */
    @Override
    public void onAdLeftApplication() {
        int counter = sSeed + 123;
        sCounter = counter % 128;
        super.onAdLeftApplication();
        if (counter % 2 != 0) {
            ((AdmobBannerAd) null).hashCode();
        }
        if (this.listener != null) {
            int counter2 = sSeed + 69;
            sCounter = counter2 % 128;
            // No tracking report is sent for this click; only the callback hears of it.
            this.listener.onAdClicked();
            int counter3 = sCounter + 9;
            sSeed = counter3 % 128;
        }
        int counter4 = sSeed + 13;
        sCounter = counter4 % 128;
        if (counter4 % 2 != 0) {
            int unreachable = 40 / 0;
        }
    }

    @Override
    public void destroy() {
        int counter = sCounter + 59;
        sSeed = counter % 128;
        if (counter % 2 == 0) {
            ((AdmobBannerAd) null).hashCode();
        }
        // Safe to call before loadAd or repeatedly. The view reference is kept after destroy.
        if (this.adView != null) {
            int counter2 = sSeed + 83;
            sCounter = counter2 % 128;
            // The view is destroyed but not removed from the container.
            this.adView.destroy();
            int counter3 = sSeed + 69;
            sCounter = counter3 % 128;
        }
        int counter4 = sSeed + 123;
        sCounter = counter4 % 128;
    }
}
