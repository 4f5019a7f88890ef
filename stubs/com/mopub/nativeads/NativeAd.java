/*
 * Stand-in for MoPub's NativeAd (com.mopub.nativeads.NativeAd): a loaded static native ad. Prepared
 * on a view, that view's call-to-action view (the renderer's id) takes the ad's clicks, which reach
 * the event listener; rendered, that view shows the call to action's text.
 */
package com.mopub.nativeads;

import android.view.View;
import android.widget.TextView;

public class NativeAd {
    private final ViewBinder viewBinder;
    private final StaticNativeAd ad;
    private MoPubNativeEventListener eventListener;

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    NativeAd(ViewBinder viewBinder, StaticNativeAd ad) {
        this.viewBinder = viewBinder;
        this.ad = ad;
    }

    public StaticNativeAd getBaseNativeAd() {
        return ad;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * This stub never calls onImpression, while MoPub's prepare also tracks impressions on the
     * view.
     */
    public void prepare(View view) {
        View callToAction = view.findViewById(viewBinder.callToActionId);
        if (callToAction != null) {
            callToAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (eventListener != null) {
                        eventListener.onClick(v);
                    }
                }
            });
        }
    }

    /**
     * Only the call-to-action text is filled here; MoPub's renderer fills the other bound views
     * too.
     */
    public void renderAdView(View view) {
        View callToAction = view.findViewById(viewBinder.callToActionId);
        if (callToAction instanceof TextView) {
            ((TextView) callToAction).setText(ad.getCallToAction());
        }
    }

    public void destroy() {
        eventListener = null;
    }
}
