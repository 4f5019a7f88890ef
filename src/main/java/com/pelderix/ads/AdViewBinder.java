/*
 * Lays a Google unified native ad over a layout the publisher has built, behind the NativeAdBinder
 * interface. The constructor nests an empty container inside the ad view. registerView then
 * matches the publisher's text views to the ad's headline, body and call-to-action, puts a Google
 * media view into the supplied media view, and sends clicks on the other views to the
 * call-to-action. Finally it moves the publisher's children into the container and the ad view
 * into their place. release destroys the ad view once it is no longer needed.
 */
package com.pelderix.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlanex.mdt.sdk.ad.nativead.MediaView;
import com.norlanex.mdt.sdk.ad.nativead.NativeAd;
import com.norlanex.mdt.sdk.ad.nativead.NativeAdBinder;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

@SuppressLint("ViewConstructor")
public class AdViewBinder implements NativeAdBinder {

    private UnifiedNativeAdView adView;
    private RelativeLayout container;
    private UnifiedNativeAd nativeAd;

    public AdViewBinder(Context context, UnifiedNativeAd nativeAd, UnifiedNativeAdView unifiedNativeAdView) {

        this.adView = unifiedNativeAdView;
        this.nativeAd = nativeAd;
        // The container is added once here and is reused as the parent for the publisher's views
        // in registerView.
        container = new RelativeLayout(context);
        unifiedNativeAdView.addView(container);
    }

    @Override
    public void release() {
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void registerView(RelativeLayout adTokenView, NativeAd adInfo, MediaView mediaView, List<View> clickViewList) {

        // With no click views there is nothing to match, so no asset views are set and the layout
        // is left untouched.
        if (clickViewList == null || clickViewList.size() == 0) {
            Log.w("0", "views can not be null");

            return;
        }
        if (nativeAd == null) {
            Log.w("adt", "empty nativeAppInstallAd");
            return;
        }
        for (View clickView : clickViewList) {
            if(clickView instanceof TextView) {
                CharSequence text = (((TextView) clickView).getText());
                // A view is matched by comparing its text with each asset. One view can match
                // several assets, and when two views match the same asset the later view replaces
                // the earlier one.
                if (text.equals(nativeAd.getHeadline())) {
                    adView.setHeadlineView(clickView);
                    Logger.log("setHeadlineView :" + clickView.toString());

                }
                if (text.equals(nativeAd.getBody())) {
                    adView.setBodyView(clickView);
                    Logger.log("setBodyView :" + clickView.toString());

                }
                if (text.equals(nativeAd.getCallToAction())) {
                    adView.setCallToActionView(clickView);
                    Logger.log("setCallToActionView :" + clickView.toString());

                }
            }
        }


        View headlineView = adView.getHeadlineView();
        View callToActionView = adView.getCallToActionView();
        View bodyView = adView.getBodyView();
        mediaView.removeAllViews();
        com.google.android.gms.ads.formats.MediaView mediaViewTemp = new com.google.android.gms.ads.formats.MediaView(adTokenView.getContext());
        mediaView.addView(mediaViewTemp);
        // Centres the Google media view inside the media view the publisher supplied.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mediaViewTemp.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        adView.setMediaView(mediaViewTemp);

        // Clicks on the remaining views are forwarded to the call-to-action view
        for (View clickView : clickViewList) {
            // Views already set as assets keep the ad view's own click handling, and the media
            // view is skipped as well.
            if (clickView == headlineView || clickView == callToActionView || clickView == bodyView) {
                continue;
            } else if (clickView != mediaView) {
                clickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If no text view matched the call-to-action, clicks on these views do
                        // nothing.
                        if (null != callToActionView) {
                            callToActionView.callOnClick();
                        }
                    }
                });
            }
        }

        // Moves the token view's own children into the container, which sits inside the ad view,
        // so the ad view ends up wrapping the publisher's layout. Walked from the last child, so
        // the removals shift no child still to come, and each goes in front to keep the order.
        for (int i = adTokenView.getChildCount() - 1; i >= 0; i--) {
            View v = adTokenView.getChildAt(i);
            // An ad view that is already inside the token view stays in place rather than being
            // nested into the container.
            if (v instanceof UnifiedNativeAdView) {
                continue;
            }
            adTokenView.removeView(v);
            container.addView(v, 0);
        }
        // The asset views and media view are set before the ad is attached, so they are in place
        // when the ad is bound.
        adView.setNativeAd(nativeAd);
        adTokenView.addView(adView);
        int left = adTokenView.getPaddingLeft();
        int top = adTokenView.getPaddingTop();
        int right = adTokenView.getPaddingRight();
        int bottom = adTokenView.getPaddingBottom();

        // The padding moves to the container, so the publisher's content keeps its inset inside
        // the ad view and the token view does not add a second inset.
        container.setPadding(left, top, right, bottom);
        adTokenView.setPadding(0, 0, 0, 0);



    }

}
