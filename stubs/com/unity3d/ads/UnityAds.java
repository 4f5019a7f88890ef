/*
 * Stand-in for the Unity Ads SDK (com.unity3d.ads.UnityAds): a plain stand-in with only the members
 * the SDK calls, one listener for the whole process as in Unity Ads. Initializing with a game id of
 * Unity's form (digits) makes every placement ready; any other id fails the start-up. A show of a
 * ready placement starts the ad and finishes it, as a user who watches it through.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { INITIALIZE_FAILED, SHOW_ERROR }

    public enum PlacementState { READY, NO_FILL }

    private static boolean initialized;
    private static IUnityAdsListener listener;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Activity activity, final String gameId, IUnityAdsListener listener) {
        UnityAds.listener = listener;
        initialized = gameId != null && gameId.matches("\\d+");
        if (!initialized) {
            post(new Runnable() {
                @Override
                public void run() {
                    UnityAds.listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "invalid game id " + gameId);
                }
            });
        }
    }

    public static void setListener(IUnityAdsListener listener) {
        UnityAds.listener = listener;
    }

    public static boolean isReady(String placementId) {
        // Once initialized, any non-empty placement counts as ready here, and onUnityAdsReady is
        // never sent; Unity Ads reports ready only after that placement's ad has loaded.
        return initialized && placementId != null && !placementId.isEmpty();
    }

    public static void show(Activity activity, final String placementId) {
        final boolean ready = isReady(placementId);
        post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "placement not ready " + placementId);
                    return;
                }
                // No ad is shown here: the start and a COMPLETED finish follow at once, in one
                // posted task.
                listener.onUnityAdsStart(placementId);
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }

    private static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}
