/*
 * Stand-in for Facebook Audience Network's NativeAd (com.facebook.ads.NativeAd): a plain stand-in with
 * only the members the SDK calls. A load answers on the main thread: loaded for a placement id of
 * Facebook's form ("<digits>_<digits>"), else an error. The ad is plain text (title, body, call to
 * action, no icon); the views registered for interaction take its clicks until it is unregistered.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeAd implements Ad {
    private final String placementId;
    private AdListener listener;
    private final List<View> clickViews = new ArrayList<>();

    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (placementId != null && placementId.matches("\\d+_\\d+")) {
                    listener.onAdLoaded(NativeAd.this);
                } else {
                    listener.onError(NativeAd.this, new AdError("Invalid placement id " + placementId));
                }
            }
        });
    }

    /**
     * Fixed text here, whereas Audience Network's returns the title of the ad it loaded.
     */
    public String getAdTitle() {
        return "Audience Network test ad";
    }

    public String getAdBody() {
        return "A native ad of the Audience Network stand-in";
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public Image getAdIcon() {
        return null;
    }

    /**
     * The view argument is ignored and onLoggingImpression is never called here, whereas in
     * Audience Network the registered view's display logs an impression.
     */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
        unregisterView();
        clickViews.addAll(clickableViews);
        for (View clickView : clickViews) {
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(NativeAd.this);
                    }
                }
            });
        }
    }

    public void unregisterView() {
        for (View clickView : clickViews) {
            clickView.setOnClickListener(null);
        }
        clickViews.clear();
    }

    public void destroy() {
        listener = null;
    }
}
