/*
 * Binds the ad data to a native ad layout. registerView attaches the click listener to each
 * non-null clickable view and to the media view, and puts the decoded image into the media view.
 * It reports an impression the first time that image is attached to a window. When the data asks
 * for a logo, it also adds a logo in the top-right corner. release drops the listener, so clicks
 * wired by later registerView calls do nothing.
 */
package com.pelderix.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norlanex.mdt.sdk.ad.AdtAdMarketView;
import com.norlanex.mdt.sdk.ad.nativead.MediaView;
import com.norlanex.mdt.sdk.ad.nativead.NativeAd;
import com.norlanex.mdt.sdk.ad.nativead.NativeAdBinder;

import java.util.List;

public class AdMarketBinder implements NativeAdBinder {
    AdData adData;

    public AdMarketBinder(Context context, AdData adData, View.OnClickListener clickListener) {
        this.adData = adData;
        this.clickListener = clickListener;
    }

    private AdtAdMarketView logoView;


    private View.OnClickListener clickListener;

    /**
     * Shared across registerView calls, so each binder reports its impression at most once.
     */
    boolean attached = false;

    /**
     * The logo is created only when getShowLogo() is exactly 1. Any error is logged and swallowed,
     * so ad rendering carries on without a logo.
     */
    private void addLogo(ViewGroup adView, Context context) {
        try {
            if (adData.getShowLogo() == 1) {
                logoView = new AdtAdMarketView(context);
                // The layout params are read only after addView, because the RelativeLayout parent
                // assigns RelativeLayout.LayoutParams when the view is added. That is what makes
                // the casts below work.
                adView.addView(logoView);
                ((RelativeLayout.LayoutParams) logoView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                ((RelativeLayout.LayoutParams) logoView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);
                logoView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                logoView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        } catch (Throwable e) {
            Logger.error("addAndShowAdLogo error", e);
        }
    }

    @Override
    public void registerView(RelativeLayout adView, NativeAd nativeAd, MediaView adMedia, List<View> clickableViews) {
        // A null or empty list ends the call before any image or logo work happens, so nothing is
        // bound at all.
        if (clickableViews == null) {
            Log.w("0", "views can not be null");
            return;
        } else if (0 == clickableViews.size()) {
            Log.w("0", "views can not be null");
            return;
        }

        for (View view : clickableViews) {
            if (view != null) {
                view.setOnClickListener(clickListener);
            }
        }

        if (null != adData.getImage()) {
            // Clearing the media view first stops repeated registerView calls from stacking one
            // ImageView on top of another.
            adMedia.removeAllViews();
            ImageView imageView = new ImageView(adView.getContext());
            imageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // report the impression only the first time the image is attached
                    if (!attached) {
                        adData.reportImpression(adView.getContext());
                        attached = true;
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {

                }
            });
            adMedia.addView(imageView);
            imageView.setImageBitmap(BitmapUtil.toBitmap(adData.getImage()));
            // MATCH_PARENT is set after addView for the same reason as the logo: before that the
            // params are null.
            imageView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            imageView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            // clicks on the media view go to the same listener
            adMedia.setOnClickListener(clickListener);
        }
        // If getShowLogo() is 0, logoView stays null, so every registerView call tries addLogo
        // again.
        if (null == logoView) {
            addLogo(adView, adView.getContext());
        }
        // The logo is raised on every call so it stays above the views added later.
        if (null != logoView) {
            logoView.bringToFront();
        }
    }

    @Override
    public void release() {
        clickListener = null;
    }
}
