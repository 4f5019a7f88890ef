/*
 * One process-wide instance holds the app's listener and the latest controller from
 * AdEventFactory. load replaces that controller, and isReady, show and destroy go to whichever
 * controller is current.
 */
package com.norlanex.mdt.sdk.ad.videoad;

import android.app.Activity;
import android.content.Context;

import com.norlanex.mdt.sdk.ad.videoad.api.VideoAdApi;
import com.norlanex.mdt.sdk.core.AdEventFactory;

/**
 * The SDK's rewarded video, as the app calls it: load a placement, ask whether it is ready, show
 * it. The listener hears ready, click, finish and failure ("2014" while the SDK has not started).
 */
public class VideoAdManager {
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final VideoAdManager instance = new VideoAdManager();

    private VideoAdListener listener;
    private VideoAdApi videoAd;

    public static VideoAdManager getInstance() {
        return instance;
    }

    public void setListener(VideoAdListener listener) {
        // Pushing the new listener into a live controller lets the change reach an ad that is
        // already loading.
        this.listener = listener;
        if (videoAd != null) {
            videoAd.setListener(listener);
        }
    }

    public VideoAdListener getListener() {
        return listener;
    }

    public void load(Activity activity, String placementId) {
        // The listener at load time goes to the factory; the placement reaches the controller only
        // in the next step.
        videoAd = AdEventFactory.loadVideoEvent(activity, listener);
        if (videoAd == null) {
            if (listener != null) {
                // Unlike the other formats, this reports "2014" whenever the factory returns null,
                // whether or not the SDK has started.
                listener.onAdFailed("2014");
            }
            return;
        }
        videoAd.load(activity, placementId);
    }

    public boolean isReady(String placementId) {
        // False before any load, or when the last load got no controller.
        return videoAd != null && videoAd.isReady(placementId);
    }

    public void show(Activity activity, String placementId) {
        if (videoAd == null) {
            if (listener != null) {
                listener.onAdFailed("2014");
            }
            return;
        }
        videoAd.show(activity, placementId);
    }

    public void destroy(Activity activity) {
        if (videoAd != null) {
            // The controller stays held after destroy, so isReady and show still go to it.
            videoAd.destroy(activity);
        }
    }

    /**
     * The SDK's own player reports the end of its video here.
     */
    public void onVideoFinished(Context context, String placementId) {
        if (listener != null) {
            listener.onAdFinish(placementId);
        }
    }
}
