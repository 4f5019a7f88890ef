/*
 * Plugs Unity Ads into the AdAdapter contract under slot key "3". load either initializes the SDK
 * with the game id read from ConfigStore or, if the SDK is already initialized, installs a fresh
 * UnityAdsListener. It then tells the VideoAdController at once when the placement is already
 * ready. show plays only after isReady resolves the config id to a Unity placement through
 * PlacementLookup. SDK callbacks travel through UnityAdsListener, which reads this adapter's
 * controller and placementId.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.talvarix.danmaku.DanmakuManager;
import com.norlanex.mdt.sdk.core.ConfigStore;
import com.norlanex.mdt.sdk.core.PlacementLookup;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;

public class UnityAdsAdapter extends AdAdapter {
    /**
     * Shared by all instances; UnityAdsListener looks it up by Unity placement id to fill the id
     * it passes to impression reporting and the danmaku overlay.
     */
    public static Map<String, String> placementIds = new HashMap<>();
    VideoAdController listener;
    private PlacementConfig adConfig;
    String placementId;

    public UnityAdsAdapter(PlacementConfig adConfig, String placementId, VideoAdController controller) {
        this.listener = controller;
        this.adConfig = adConfig;
        this.placementId = placementId;
    }

    @Override
    public String getSlotKey() {
        return "3";
    }

    @Override
    public void load(Activity activity) {
        if (activity == null) {
            Log.d("adt_ads", "empty activity");
            return;
        }
        // A new listener per load binds callbacks to the activity passed to this call.
        UnityAdsListener unityAdsListener = new UnityAdsListener(this, activity);
        if (!UnityAds.isInitialized()) {
            AdConfig appConfig = ConfigStore.getConfig(activity);
            if (appConfig != null) {
                // the Unity game id is stored under the slot key "3"
                UnityAds.initialize(activity, appConfig.getAppKeys().get("3"), unityAdsListener);
            }
        } else {
            // Replaces the previously registered listener, so later callbacks report against this
            // activity.
            UnityAds.setListener(unityAdsListener);
        }
        // Covers a placement that is already loaded; otherwise readiness arrives later through
        // onUnityAdsReady.
        if (UnityAds.isReady(this.placementId) && this.listener != null) {
            this.listener.onAdReady(activity, this, this.placementId);
        }
    }

    @Override
    public void show(Activity activity) {
        if (activity == null) {
            Log.d("adt_ads", "empty activity");
            return;
        }
        // Readiness is checked by the config id, which isReady maps to the slot-"3" placement, not
        // by this.placementId directly.
        if (!isReady(this.adConfig.getId())) {
            Logger.log("unity show but not ready");
        } else {
            UnityAds.show(activity, this.placementId);
        }
    }

    @Override
    public boolean isReady(String str) {
        // Config id to PlacementConfig, then placements.get("3") to the Unity placement id; a miss
        // at either step yields false.
        PlacementConfig config = PlacementLookup.getAdConfig(str);
        if (config == null) {
            return false;
        }
        AdPlacement adPlacement = config.getPlacements().get(getSlotKey());
        if (adPlacement == null) {
            return false;
        }
        return UnityAds.isReady(adPlacement.getPlacementId());
    }

    @Override
    public void init(Context context) {
        // Only dismisses the overlay; SDK initialization happens lazily in load.
        DanmakuManager.dismiss();
    }
}
