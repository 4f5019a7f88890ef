/*
 * Wraps a MoPub native ad so it can be shown through the NativeAdBinder interface. registerView
 * attaches listeners that forward clicks on the given views to a hidden call-to-action button. It
 * then optionally fills the media view with a bitmap built from the loader's data. Finally
 * setupAdView adds the id'd children and lets the MoPub ad prepare and render into the layout.
 * release does nothing.
 */
package com.pelderix.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norlanex.mdt.sdk.ad.nativead.MediaView;
import com.norlanex.mdt.sdk.ad.nativead.NativeAdBinder;
import com.norlanex.mdt.sdk.ad.videoad.view.DrawCrossMarkView;
import com.mopub.nativeads.NativeAd;

import java.util.Iterator;
import java.util.List;

@SuppressLint("ViewConstructor")
public class NativeAdRenderer
        implements NativeAdBinder {
    /**
     * Source of the image data shown in the media view; read each time registerView runs.
     */
    private MoPubNativeLoader loader;
    private NativeAd nativeAd;

    /**
     * The context argument is neither stored nor used.
     */
    public NativeAdRenderer(Context context, MoPubNativeLoader loader, NativeAd ad) {
        nativeAd = ad;
        this.loader = loader;
    }

    /**
     * Any failure here is logged and swallowed, so registerView still returns normally.
     */
    private void setupAdView(RelativeLayout layout) {
        try {
            layout.setId(MoPubNativeLoader.mainImageId);
            // Hidden button that receives the forwarded clicks of the registered views
            Button button = new Button(layout.getContext());
            button.setId(MoPubNativeLoader.callToActionId);
            button.setVisibility(View.GONE);
            layout.addView(button);
            ImageView imageView = new ImageView(layout.getContext());
            imageView.setId(MoPubNativeLoader.privacyIconId);
            layout.addView(imageView);
            // Converts 15 dp to pixels for the screen density; at density 2.0 this gives 30 px.
            int size = (int) DrawCrossMarkView.dpToPx(layout.getContext(), 15.0F);
            // Layout params are only set once the view is added, so sizing must follow addView.
            imageView.getLayoutParams().width = size;
            imageView.getLayoutParams().height = size;
            ((RelativeLayout.LayoutParams) imageView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ((RelativeLayout.LayoutParams) imageView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);
            this.nativeAd.prepare(layout);
            nativeAd.renderAdView(layout);
        } catch (Throwable throwable) {
            // The logged message may be null when the throwable carries none.
            Logger.log(throwable.getMessage());
        }
    }

    /**
     * A null or empty views list only logs a warning; nothing is wired or rendered.
     */
    @Override
    public void registerView(RelativeLayout layout, com.norlanex.mdt.sdk.ad.nativead.NativeAd adInfo, MediaView mediaView, List<View> views) {
        if (views != null && views.size() != 0) {
            Iterator<View> iterator = views.iterator();
            while (iterator.hasNext()) {
                View view = iterator.next();
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View clickedView) {
                            // The button is looked up on each click, so it only needs to exist
                            // once setupAdView has run.
                            layout.findViewById(MoPubNativeLoader.callToActionId).callOnClick();
                        }
                    });
                }
            }
            // Without loader data the media view keeps its content and gets no click listener.
            if (loader.getData() != null) {
                mediaView.removeAllViews();
                ImageView imageView = new ImageView(layout.getContext());
                mediaView.addView(imageView);
                imageView.setImageBitmap(BitmapUtil.toBitmap(loader.getData()));
                // MATCH_PARENT lets the image fill the media view. As above, this
                // must come after addView.
                imageView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                imageView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                mediaView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        layout.findViewById(MoPubNativeLoader.callToActionId).callOnClick();
                    }
                });
            }
            // Runs after the listeners are attached; this is where the hidden button they target
            // is added.
            setupAdView(layout);
            return;
        }
        Log.w("0", "views can not be null");
    }

    /**
     * Holds nothing to free; the loader and ad references stay set.
     */
    @Override
    public void release() {
    }
}
