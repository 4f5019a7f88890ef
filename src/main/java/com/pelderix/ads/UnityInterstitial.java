/*
 * Wraps a Unity Ads placement as an interstitial unit for an InterstitialAdController. load()
 * registers a callback object on the static UnityAds class, initializes the SDK when it can, and
 * signals onAdLoaded at once if the placement is already ready. show() plays the placement, and
 * the results come back through that callback object. Click and ready callbacks act only for this
 * instance's placement id. Start and finish callbacks act for any placement that PlacementLookup
 * knows, sending impression tracking and showing or dismissing the danmaku overlay.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.talvarix.danmaku.DanmakuManager;
import com.norlanex.mdt.sdk.SdkInitializer;
import com.norlanex.mdt.sdk.core.ConfigStore;
import com.norlanex.mdt.sdk.core.PlacementLookup;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UnityInterstitial extends InterstitialUnit {
    // Values sent with impression reports, keyed by Unity placement id
    public static Map<String, String> placementIds;
    static {
        // Shared by all instances and never written in this class; onUnityAdsStart passes whatever
        // get() returns, including null for a placement with no entry.
        placementIds = new HashMap<>();
    }

    InterstitialAdController listener;
    PlacementConfig adInfo;
    String placementId;

    public UnityInterstitial(PlacementConfig adInfo, String placementId, InterstitialAdController listener) {
        super(listener);
        this.listener = listener;
        this.adInfo = adInfo;
        this.placementId = placementId;
    }

    @Override
    public String getAdType() {
        return "3";
    }

    @Override
    public void load(final Context context) {
        // Returning here means no Unity listener is installed, so later callbacks cannot reach
        // this instance until load() succeeds.
        if (context == null) {
            if (this.listener != null) {
                this.listener.onAdFailed(this, "2008");
            }
            Logger.log("Unity interstitial load() empty context");
            return;
        }
        IUnityAdsExtendedListener unityListener = new IUnityAdsExtendedListener() {

            @Override
            public void onUnityAdsClick(String clickedPlacementId) {
                // Only a click on this instance's own placement is reported and forwarded; clicks
                // on other placements are just logged.
                if (!TextUtils.isEmpty(UnityInterstitial.this.placementId)) {
                    if (UnityInterstitial.this.placementId.equals(clickedPlacementId)) {
                        AdEventReporter.getInstance().reportClick(context, UnityInterstitial.this.getAdType(), UnityInterstitial.this.placementId, AdClickHandler.canHandle(UnityInterstitial.this.adInfo, 3));
                        if (UnityInterstitial.this.listener != null) {
                            UnityInterstitial.this.listener.onAdClicked(UnityInterstitial.this);
                        }
                    }
                }

                Logger.log("Unity interstitial onUnityAdsClick--placementId=" + clickedPlacementId);
            }

            @Override
            public void onUnityAdsReady(String readyPlacementId) {
                Logger.log("Unity interstitial onUnityAdsReady--placementId=" + readyPlacementId);
                if (!TextUtils.isEmpty(UnityInterstitial.this.placementId)) {
                    if (UnityInterstitial.this.placementId.equals(readyPlacementId)) {
                        AdEventReporter.getInstance().reportLoaded(context, UnityInterstitial.this.getAdType(), UnityInterstitial.this.placementId);
                        if (UnityInterstitial.this.listener != null) {
                            UnityInterstitial.this.listener.onAdLoaded(UnityInterstitial.this);
                        }
                    }
                }

                // Registers every placement that becomes ready, including placements
                // other than this instance's.
                ReadyPlacementRegistry.register(readyPlacementId, new ReadyPlacement(readyPlacementId, context));
            }

            @Override
            public void onUnityAdsStart(String startedPlacementId) {
                // Matches any configured placement rather than this instance's id, so one instance
                // can send impressions for placements it did not load; unconfigured placements are
                // ignored.
                PlacementConfig config = PlacementLookup.getAdConfig(startedPlacementId);
                if (config == null) {
                    return;
                }

                TrackingReporter.reportEvent(context, new JSONObject(), "/at/impr", UnityInterstitial.placementIds.get(startedPlacementId), Integer.toString(3), config.getId());
                if (config.isDanmakuEnabled()) {
                    DanmakuManager.show(context, config.getId(), "3", UnityInterstitial.placementIds.get(startedPlacementId));
                }
            }

            @Override
            public void onUnityAdsFinish(String finishedPlacementId, UnityAds.FinishState state) {
                // Same any-placement rule as start: the controller is told the ad closed even if a
                // different configured placement finished.
                if (PlacementLookup.getAdConfig(finishedPlacementId) != null) {
                    Logger.log("Unity interstitial onUnityAdsFinish--placementId=" + finishedPlacementId);
                    if (UnityInterstitial.this.listener != null) {
                        UnityInterstitial.this.listener.onAdClosed();
                    }

                    // Unlike release(), the dismissal is posted through
                    // SdkInitializer.runOnUiThread instead of being called directly from the
                    // callback.
                    SdkInitializer.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DanmakuManager.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                Logger.log("Unity interstitial failed message :" + message);
                if (UnityInterstitial.this.listener != null) {
                    // Any Unity error fails this instance, whichever placement it concerns.
                    UnityInterstitial.this.listener.onAdFailed(UnityInterstitial.this, "2001");
                }
            }

            @Override
            public void onUnityAdsPlacementStateChanged(String changedPlacementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
            }
        };
        UnityAds.setListener(unityListener);
        // Unity starts with the game id under the network id "3", as the video adapter starts it.
        AdConfig appConfig = ConfigStore.getConfig(context);
        // Initializes only when the SDK is not yet up, a stored config exists and the context is
        // an Activity; otherwise readiness depends on an earlier initialization. The same listener
        // object is also passed to initialize.
        if (!UnityAds.isInitialized() && appConfig != null && context instanceof Activity) {
            UnityAds.initialize((Activity) context, appConfig.getAppKeys().get("3"), unityListener);
        }
        // Covers a placement that became ready before this listener was set, which would otherwise
        // never signal onAdLoaded here.
        if (UnityAds.isReady(this.placementId)) {
            if (this.listener != null) {
                this.listener.onAdLoaded(this);
            }
        }
    }

    @Override
    public void show(Context context) {
        if (context == null) {
            if (this.listener != null) {
                this.listener.onAdFailed(this, "2008");
            }
            Logger.log("Unity interstitial show() empty context");
            return;
        }

        // Readiness is checked before the Activity type, and both failures report the same code,
        // so the log line is the only way to tell them apart.
        if (!this.isReady()) {
            if (this.listener != null) {
                this.listener.onAdFailed(this, "2001");
            }
            Logger.log("Unity interstitial show() not ready");
        } else if (!(context instanceof Activity)) {
            if (this.listener != null) {
                this.listener.onAdFailed(this, "2001");
            }
            Logger.log("Unity interstitial show() context is not activity");
        } else {
            // Start, finish and click events for this show arrive through whatever listener was
            // last set on UnityAds, which is the one from load() if nothing else has set another
            // since.
            UnityAds.show((Activity) context, this.placementId);
        }
    }

    @Override
    public boolean isReady() {
        // Keeps no local state and asks the Unity SDK each time, so the result can change between
        // this check and show().
        return UnityAds.isReady(this.placementId);
    }

    @Override
    public void release() {
        // Only hides the overlay; the Unity listener stays registered and can still call this
        // instance's controller.
        DanmakuManager.dismiss();
    }
}
