/*
 * The constructor turns the weighted order into loaders and starts the first. loading holds the
 * index of the loader being tried, and only that loader's result counts, so a late answer from a
 * loader already passed over is ignored. Each failure moves loading on by one. Past the last
 * loader the in-house campaign is fetched, and its image must arrive before onAdReady fires.
 * registerView later uses whichever of readyAd or campaign was set, and destroy tears down every
 * loader and the campaign binder.
 */
package com.pelderix.ads;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.norlanex.mdt.sdk.SdkInitializer;
import com.norlanex.mdt.sdk.ad.nativead.MediaView;
import com.norlanex.mdt.sdk.ad.nativead.NativeAd;
import com.norlanex.mdt.sdk.ad.nativead.NativeAdBinder;
import com.norlanex.mdt.sdk.ad.nativead.NativeAdCallback;
import com.norlanex.mdt.sdk.ad.nativead.NativeEvent;
import com.norlanex.mdt.sdk.nativead.NativeAdData;

import java.util.ArrayList;
import java.util.List;

/**
 * The native controller of a placement. It loads on creation: the placement's networks in the
 * order of their weighted draw (AdMob "1", Facebook "2", MoPub "8"), a failed one handing on to the
 * next, then the SDK's own campaign with its image. The ready ad and its clicks reach the callback
 * with the ad's NativeAdData; registerView binds the ready ad through its binder.
 */
public class NativeAdController implements NativeEvent {
    private final Context context;
    private final PlacementConfig config;
    private final NativeAdCallback callback;
    /**
     * Loaders in draw order. Networks with an unknown id are skipped, so indices follow this list,
     * not the drawn one.
     */
    private final List<AbstractNativeAd> ads = new ArrayList<>();
    /**
     * The index in ads of the loader now being tried; a value equal to ads.size() means the
     * campaign is being fetched.
     */
    private int loading;
    private AbstractNativeAd readyAd;
    // The SDK's own campaign when no network filled, its data for the callback and its binder
    private AdData campaign;
    private NativeAdData campaignData;
    private NativeAdBinder campaignBinder;

    public NativeAdController(Context context, PlacementConfig config, NativeAdCallback callback) {
        this.context = context;
        this.config = config;
        this.callback = callback;
        // May be null; the loop's null check then leaves ads empty, and loading goes straight to
        // the campaign.
        List<AdPlacement> networks = AdWeightUtils.getMpsByWeight(context, config);
        for (int i = 0; networks != null && i < networks.size(); i++) {
            String mediationId = networks.get(i).getMediationId();
            String placementId = networks.get(i).getPlacementId();
            if ("1".equals(mediationId)) {
                ads.add(new AdMobNativeLoader(context, config, placementId, this));
            } else if ("2".equals(mediationId)) {
                ads.add(new FacebookAdLoader(context, config, placementId, this));
            } else if ("8".equals(mediationId)) {
                ads.add(new MoPubNativeLoader(context, config, placementId, this));
            }
        }
        // Loading starts inside the constructor, so no separate load call is needed.
        loadFrom(0);
    }

    private void loadFrom(int index) {
        loading = index;
        if (index < ads.size()) {
            ads.get(index).loadAd();
        } else {
            loadCampaign();
        }
    }

    public void onAdLoaded(AbstractNativeAd ad) {
        // indexOf must match the loader now being tried, and no ad may be ready yet. Example: with
        // ads [A, B], A fails and loading becomes 1; a later success from A has index 0 and is
        // dropped.
        if (ads.indexOf(ad) == loading && readyAd == null) {
            readyAd = ad;
            callback.onAdReady(ad.getAdData());
        }
    }

    public void onLoadFailed(AbstractNativeAd ad, String error) {
        Logger.log("native unit " + ad.getAdType() + " failed : " + error);
        // Example: with three loaders, the second fails while loading is 1, so loadFrom(2) starts
        // the third. If the third also fails, loadFrom(3) falls through to the campaign.
        if (ads.indexOf(ad) == loading && readyAd == null) {
            loadFrom(loading + 1);
        }
    }

    public void onClicked(AbstractNativeAd ad) {
        // Clicks are passed on from any loader, without the loading check.
        callback.onAdClicked(ad.getAdData());
    }

    /**
     * The placement's campaign from /cl, then its image; both answer on worker threads, the
     * callback hears on the UI thread.
     */
    private void loadCampaign() {
        PlacementLoader.getInstance().loadPlacement(context, new AdRequestInfo(config.getId()), new AbstractAdLoader.AdLoadCallback() {
            @Override
            public void onLoaded(final AdData adData) {
                ImageLoader.getInstance().load(context, adData.getImageUrl(), new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onSuccess(final byte[] bytes) {
                        SdkInitializer.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The fields are set on the UI thread just before onAdReady, so a
                                // registerView made in answer to it finds campaign set.
                                adData.setImage(bytes);
                                adData.setShowLogo(config.getAdType());
                                campaign = adData;
                                // Only the title is copied into the NativeAdData given to the
                                // callback.
                                campaignData = new NativeAdData();
                                campaignData.setTitle(adData.getTitle());
                                callback.onAdReady(campaignData);
                            }
                        });
                    }

                    @Override
                    public void onFailure(String error) {
                        // Error codes: 2001 when the campaign request fails, 2010 when its image
                        // fails.
                        fail("image " + error, "2010");
                    }
                });
            }

            @Override
            public void onError(String error) {
                fail(error, "2001");
            }
        });
    }

    private void fail(String error, final String code) {
        Logger.log("native campaign failed : " + error);
        SdkInitializer.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onError(code);
            }
        });
    }

    @Override
    public void registerView(RelativeLayout adView, NativeAd nativeAd, MediaView mediaView, List<View> clickViews) {
        NativeAdBinder binder;
        if (readyAd != null) {
            // A network ad takes priority over the campaign, and each call asks that loader for a
            // new binder.
            binder = readyAd.createBinder(adView.getContext());
        } else if (campaign != null) {
            if (campaignBinder != null) {
                // The previous campaign binder is released before a new one replaces it, so
                // rebinding does not leave the old views wired up.
                campaignBinder.release();
            }
            campaignBinder = new AdMarketBinder(adView.getContext(), campaign, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click opens the campaign through AdClickHandler, then tells the
                    // callback, passing the same data object given at ready.
                    AdClickHandler.handleAdClick(v.getContext(), config.getId(), campaign);
                    callback.onAdClicked(campaignData);
                }
            });
            binder = campaignBinder;
        } else {
            // Before any ad is ready, nothing is bound.
            return;
        }
        binder.registerView(adView, nativeAd, mediaView, clickViews);
    }

    @Override
    public void destroy() {
        // Every loader is destroyed, including those that failed or never started.
        for (AbstractNativeAd ad : ads) {
            ad.destroy();
        }
        if (campaignBinder != null) {
            campaignBinder.release();
        }
    }
}
