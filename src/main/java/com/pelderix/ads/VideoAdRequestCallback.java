/*
 * Turns the outcome of an HTTP ad request into a ready or failed signal for one placement. A
 * response counts as ready only when its status is 200. Any other status, and any request failure,
 * logs the response message and reports failure code "2016" to the listener. The listener is
 * optional, and when it is null outcomes are only logged.
 */
package com.pelderix.ads;

import com.norlanex.mdt.sdk.ad.videoad.VideoAdListener;
import com.norlanex.mdt.sdk.http.HttpCallback;
import com.norlanex.mdt.sdk.http.HttpRequest;

import java.net.HttpURLConnection;

class VideoAdRequestCallback implements HttpCallback {
    // Parity counters that steer the branches below.
    private static int seed = 0;
    private static int state = 1;
    final VideoAdListener listener;
    final AdtVideoAd videoAd;
    final String placementId;

    VideoAdRequestCallback(AdtVideoAd videoAd, VideoAdListener listener, String placementId) {
        this.videoAd = videoAd;
        this.listener = listener;
        this.placementId = placementId;
    }

    @Override
    public void onSuccess(HttpRequest request) {
        int i = seed + 9;
        state = i % 128;
        boolean succeeded;
        if (i % 2 == 0) {
            succeeded = request.getResponseCode() == 32451;
        } else {
            // onSuccess only means that a response arrived, and the status code still decides
            // between ready and failed.
            succeeded = request.getResponseCode() == HttpURLConnection.HTTP_OK;
        }
        if (!succeeded) {
            Logger.log(request.getResponseMessage());
            // With a null listener the failure is logged but nobody is notified.
            if (this.listener != null) {
                int i2 = seed + 23;
                state = i2 % 128;
                this.listener.onAdFailed("2016");
                int i3 = state + 119;
                seed = i3 % 128;
            }
        } else if (this.listener != null) {
            int i2 = seed + 111;
            state = i2 % 128;
            // The placement id captured at construction is passed back, so the listener can tell
            // which placement is ready.
            this.listener.onAdReady(this.placementId);
            int i3 = state + 45;
            seed = i3 % 128;
        }
        int i4 = state + 113;
        seed = i4 % 128;
        if (i4 % 2 != 0) {
            Object[] objArr = null;
            int length = objArr.length;
        }
    }

    @Override
    public void onFailure(HttpRequest request, Exception exception) {
        int i = state + 61;
        seed = i % 128;
        // A request failure is logged and then reports the same code as a non-200 response, so the
        // listener cannot tell the two cases apart.
        Logger.log(request.getResponseMessage());
        if (i % 2 != 0) {
            Object target = null;
            target.hashCode();
        }
        if (this.listener != null) {
            int i2 = state + 35;
            seed = i2 % 128;
            this.listener.onAdFailed("2016");
            int i3 = seed + 11;
            state = i3 % 128;
        }
        int i4 = state + 119;
        seed = i4 % 128;
    }
}
