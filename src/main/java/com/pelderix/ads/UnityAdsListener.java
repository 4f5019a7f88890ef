/*
 * Forwards Unity Ads callbacks to the owning adapter's VideoAdController, tagged with the activity
 * captured at load. A ready callback also registers the placement in ReadyPlacementRegistry. A
 * start callback reports an impression to "/at/impr" and may show the danmaku overlay. A finish
 * callback reports the close and schedules DelayedTask to dismiss the overlay. An error reports
 * failure code "2001". Each controller notification is skipped when the adapter's controller is
 * null.
 */
package com.pelderix.ads;

import android.app.Activity;

import com.talvarix.danmaku.DanmakuManager;
import com.norlanex.mdt.sdk.core.PlacementLookup;
import com.norlanex.mdt.sdk.core.TaskScheduler;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import org.json.JSONObject;

class UnityAdsListener implements IUnityAdsExtendedListener {
    final UnityAdsAdapter adapter;
    final Activity activity;

    UnityAdsListener(UnityAdsAdapter unityAdsAdapter, Activity activity) {
        this.adapter = unityAdsAdapter;
        this.activity = activity;
    }

    @Override
    public void onUnityAdsClick(String str) {
        if (this.adapter.listener != null) {
            this.adapter.listener.onAdClicked(this.activity, this.adapter, str);
        }
    }

    @Override
    public void onUnityAdsReady(String str) {
        try {
            if (this.adapter.listener != null) {
                this.adapter.listener.onAdReady(this.activity, this.adapter, str);
            }
            // Exceptions from the callback or the registry are logged here rather than thrown back
            // into the Unity Ads callback.
            ReadyPlacementRegistry.register(str, new ReadyPlacement(str, this.activity));
        } catch (Throwable th) {
            Logger.log("onUnityAdsReady error", th);
        }
    }

    @Override
    public void onUnityAdsStart(String str) {
        // Start events for placements without a config are dropped: no impression report and no
        // overlay.
        PlacementConfig config = PlacementLookup.getAdConfig(str);
        if (config == null) {
            return;
        }
        // The network id is sent as "3", matching the adapter's slot key.
        TrackingReporter.reportEvent(this.activity, new JSONObject(), "/at/impr", UnityAdsAdapter.placementIds.get(str), Integer.toString(3), config.getId());
        // The overlay appears only when the placement config enables danmaku.
        if (config.isDanmakuEnabled()) {
            DanmakuManager.show(this.activity, config.getId(), "3", UnityAdsAdapter.placementIds.get(str));
        }
    }

    @Override
    public void onUnityAdsFinish(String str, UnityAds.FinishState finishState) {
        if (this.adapter.listener != null) {
            this.adapter.listener.onAdClosed(this.activity, str);
        }
        // The danmaku overlay is dismissed through TaskScheduler, not inline.
        TaskScheduler.execute(new DelayedTask(this));
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String str) {
        Logger.log("UnityAds failed message :" + str);
        if (this.adapter.listener != null) {
            // Here str is the SDK's error message, so the failure is reported under the adapter's
            // own placementId.
            this.adapter.listener.onAdFailed(this.activity, this.adapter, "2001", this.adapter.placementId);
        }
    }

    @Override
    public void onUnityAdsPlacementStateChanged(String str, UnityAds.PlacementState placementState, UnityAds.PlacementState placementState2) {
    }
}
