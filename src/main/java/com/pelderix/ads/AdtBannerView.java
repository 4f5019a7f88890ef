/*
 * Shows a banner ad in a caller-supplied container. loadAd asks PlacementLoader for an ad at a
 * fixed 640x100 request size, and its callback hands the result to loadBannerImage. That method
 * downloads the image with ImageLoader and moves to the UI thread through
 * SdkInitializer.runOnUiThread before calling showImage. showImage creates or reuses an ImageView,
 * adds the overlay, reports the impression, calls onAdReady and reports the load result. The image
 * view, overlay view and adData are kept across reloads, and clicks read whichever adData was last
 * shown.
 */
package com.pelderix.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norlanex.mdt.sdk.SdkInitializer;
import com.norlanex.mdt.sdk.ad.AdtAdMarketView;
import com.norlanex.mdt.sdk.ad.bannerad.BannerAdCallback;
import com.norlanex.mdt.sdk.ad.bannerad.BannerAdapter;
import com.norlanex.mdt.sdk.util.NetworkUtils;

/**
 * Banner ad that loads a placement for its slot, fetches the banner image, shows it in the given
 * container, reports the impression and forwards clicks. Every failure reaches the listener only
 * as a string code through onError.
 */
public class AdtBannerView extends AdClickHandler implements View.OnClickListener, BannerAdapter {
    /**
     * Created on the first successful show and reused afterwards, so later ads only swap its
     * bitmap while its height stays as first computed.
     */
    private ImageView adImage;
    /**
     * Created at most once, and only for ad type 1, then kept for the life of this view.
     */
    private AdtAdMarketView logoView;
    /**
     * Assigned in the download task just before showImage, so showImage's impression report and
     * onClick both read the ad whose image is on screen.
     */
    AdData adData;
    /**
     * Every view this class creates is added here; a null container makes showImage end in error
     * 2011 without showing anything.
     */
    private ViewGroup container;

    // Counters that pick the branch taken at each step below.
    private static int rotationIndex = 0;
    private static int rotationNext = 1;

    private static int imageCallbackIndex = 0;
    private static int imageCallbackNext = 1;

    private static int imageTaskIndex = 0;
    private static int imageTaskNext = 1;

    private static int placementCallbackIndex = 0;
    private static int placementCallbackNext = 1;

    /**
     * Both values are read once from PlacementConfig in the constructor; slotId is the placement
     * id for every request, load report and click.
     */
    private int adType;
    private String slotId;
    BannerAdCallback adListener;

    /**
     * The listener may be null, and every callback site checks for that before calling it.
     */
    public AdtBannerView(ViewGroup adContainer,PlacementConfig adParams,BannerAdCallback adtAdListener){
        this.container=adContainer;
        this.adListener=adtAdListener;
        this.slotId=adParams.getId();
        this.adType=adParams.getAdType();
    }

    /**
     * Only ad type 1 gets the overlay view, once; for other types and on reloads this method adds
     * nothing.
     */
    private void addMarketView(Context context) {
        int i = rotationIndex + 121;
        rotationNext = i % 128;
        markBlock:
        {
            try
            {
                if (adType == 1 && logoView == null)
                {
                    logoView = new AdtAdMarketView(context);
                    container.addView(logoView);
                    // The cast expects the params the container generated for the new view to be
                    // RelativeLayout params; any other kind throws, and the catch below logs it
                    // while the overlay stays added.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)logoView.getLayoutParams();
                    // The rules pin the overlay to the top-right corner at its wrapped size.
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    logoView.bringToFront();

                    i = rotationIndex + 33;
                    rotationNext = i % 128;
                }
            }
            catch (Throwable ex)
            {
                // Overlay errors are only logged, so showImage still reports the impression and
                // calls onAdReady.
                Logger.log( "adt mark error", ex);
                break markBlock;
            }

            i = rotationNext + 55;
            rotationIndex = i % 128;
        }
        i = rotationIndex + 113;
        rotationNext = i % 128;
    }

    /**
     * Ends in onError("2010") when there is no ad data, when the image URL is null or empty,
     * when the download fails, or when it returns null bytes. The loaded ad becomes adData, which
     * clicks use, only once its image is shown.
     */
    final void loadBannerImage(final Context context, final AdData loaded, final int width, final int height) {
        int i = rotationNext + 57;
        rotationIndex = i % 128;
        Logger.log( "get banner Img");
        if (i % 2 != 0) {
            ((AdtBannerView) null).superHashCode();
        }
        if (loaded != null) {
            String imageUrl = loaded.getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                // The download completes through callbacks, and the success path posts its view
                // work to the UI thread before touching adData or views.
                ImageLoader.getInstance().load(context, imageUrl, new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onSuccess(final byte[] bArr) {
                        SdkInitializer.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int i = imageTaskIndex + 49;
                                imageTaskNext = i % 128;
                                if (i % 2 == 0) {
                                    int trap = 64 / 0;
                                }
                                if (bArr != null) {
                                    // This must precede showImage, which reports the impression on
                                    // adData.
                                    adData = loaded;
                                    // width and height here are the request size from loadAd, 640
                                    // and 100, not the decoded bitmap's size; they only set the
                                    // height ratio.
                                    showImage(context, width, height, BitmapUtil.toBitmap(bArr));
                                    i = imageTaskNext + 77;
                                    imageTaskIndex = i % 128;
                                } else if (adListener != null) {
                                    i = imageTaskIndex + 57;
                                    imageTaskNext = i % 128;
                                    adListener.onError("2010");
                                    i = imageTaskIndex + 19;
                                    imageTaskNext = i % 128;
                                }
                                i = imageTaskIndex + 81;
                                imageTaskNext = i % 128;
                                if (i % 2 == 0) {
                                    int length = ((Object[]) null).length;
                                }
                            }
                        });
                        int i = imageCallbackNext + 3;
                        imageCallbackIndex = i % 128;
                        if (i % 2 != 0) {
                            int length = ((Object[]) null).length;
                        }
                    }

                    @Override
                    public void onFailure(String str) {
                        int i = imageCallbackNext + 79;
                        imageCallbackIndex = i % 128;
                        if (i % 2 != 0) {
                            int length = ((Object[]) null).length;
                        }
                        if (adListener != null) {
                            i = imageCallbackNext + 101;
                            imageCallbackIndex = i % 128;
                            adListener.onError("2010");
                            if (i % 2 != 0) {
                                ((AdtBannerView) null).superHashCode();
                            }
                        }
                        i = imageCallbackNext + 79;
                        imageCallbackIndex = i % 128;
                    }
                });
                // The outcome now arrives only through the image callbacks, so nothing more is
                // reported here.
                i = rotationNext + 123;
                rotationIndex = i % 128;
                return;
            }
            i = rotationIndex + 107;
            rotationNext = i % 128;
            if (i % 2 == 0) {
                int trap = 89 / 0;
            }
            // Reached when the ad exists but its image URL is null or empty.
            if (adListener != null) {
                i = rotationNext + 21;
                rotationIndex = i % 128;
                adListener.onError("2010");
                if (i % 2 != 0) {
                    int trap = 30 / 0;
                }
            }
            i = rotationNext + 83;
            rotationIndex = i % 128;
            if (i % 2 != 0) {
                ((AdtBannerView) null).superHashCode();
            }
            return;
        }
        i = rotationIndex + 13;
        rotationNext = i % 128;
        // Reached when the placement callback delivered a null ad.
        if (adListener != null) {
            i = rotationIndex + 105;
            rotationNext = i % 128;
            adListener.onError("2010");
            i = rotationIndex + 47;
            rotationNext = i % 128;
        }
        i = rotationIndex + 49;
        rotationNext = i % 128;
    }

    final void showImage(Context context, int width, int height, Bitmap bitmap) {
        int i = rotationIndex + 89;
        rotationNext = i % 128;
        Logger.log( "show img");
        if (container != null) {
            // A container without layout params gets full-width, wrap-content params so the image
            // can size itself.
            if (container.getLayoutParams() == null) {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                container.setLayoutParams(layoutParams);
                i = rotationNext + 115;
                rotationIndex = i % 128;
            }
            if (adImage == null) {
                adImage = new ImageView(context);
                container.addView(adImage);
                adImage.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Before layout the container width is 0, so the screen width is used. For
                // example, 1080 pixels with the 640x100 request gives 1080 * 100 / 640 = 168
                // pixels, with the fraction cut off by integer division.
                int viewWidth = container.getWidth();
                if (viewWidth == 0) {
                    i = rotationNext + 15;
                    rotationIndex = i % 128;
                    viewWidth = NetworkUtils.getDisplayMetrics(context).widthPixels;
                    if (i % 2 != 0) {
                        int trap = 89 / 0;
                    }
                }
                // The height is fixed here only when the ImageView is first created; a later ad
                // with another ratio keeps this height and is fitted by FIT_CENTER.
                adImage.getLayoutParams().height = (viewWidth * height) / width;
                adImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Clicks on the image go to onClick, which needs adData to be set, and this path
                // sets it before the view exists.
                adImage.setOnClickListener(this);
                i = rotationNext + 7;
                rotationIndex = i % 128;
            }
            adImage.setImageBitmap(bitmap);
            // The overlay is added after the image view so that it sits above it in the container.
            addMarketView(context);
            // The impression is reported before onAdReady, so it is recorded even if the listener
            // is null or throws.
            adData.reportImpression(context);
            Logger.log( "img load success");
            if (adListener != null) {
                i = rotationIndex + 103;
                rotationNext = i % 128;
                adListener.onAdReady();
                i = rotationIndex + 115;
                rotationNext = i % 128;
            }
            // The load report uses the same placement id and request size as the request, and it
            // is sent after the listener has been told the ad is ready.
            AdRequestInfo adParams = new AdRequestInfo();
            adParams.setPlacementId(slotId);
            adParams.setWidth(width);
            adParams.setHeight(height);
            AdWeightUtils.reportLoadResult(container.getContext(), adParams, "0", "4");
            i = rotationIndex + 41;
            rotationNext = i % 128;
            return;
        }
        i = rotationNext + 17;
        rotationIndex = i % 128;
        if (i % 2 != 0) {
            int trap = 31 / 0;
        }
        if (adListener != null) {
            i = rotationIndex + 29;
            rotationNext = i % 128;
            adListener.onError("2011");
            i = rotationIndex + 5;
            rotationNext = i % 128;
        }
        i = rotationIndex + 115;
        rotationNext = i % 128;
    }

    @Override
    public void loadAd(final Context context, int width, int height) {
        // The width and height arguments are not used; every request asks for 640x100, and that
        // size later drives the image height ratio.
        final AdRequestInfo adParams = new AdRequestInfo();
        adParams.setPlacementId(slotId);
        adParams.setWidth(640);
        adParams.setHeight(100);
        // Results arrive through the callback below, and this method returns without waiting for
        // them.
        PlacementLoader.getInstance().loadPlacement(context, adParams,
                new AbstractAdLoader.AdLoadCallback(){

                    @Override
                    public void onLoaded(AdData adData) {
                        int i = placementCallbackNext + 119;
                        placementCallbackIndex = i % 128;
                        // The shown ad keeps its clicks until the new one's image is shown.
                        AdtBannerView.this.loadBannerImage(context, adData, adParams.getWidth(), adParams.getHeight());
                        if (i % 2 != 0) {
                            int trap = 90 / 0;
                        }
                        i = placementCallbackNext + 37;
                        placementCallbackIndex = i % 128;
                    }

                    @Override
                    public void onError(String s) {
                        int i = placementCallbackIndex + 107;
                        placementCallbackNext = i % 128;
                        if (i % 2 == 0) {
                            ((AdtBannerView) null).superHashCode();
                        }
                        if (adListener != null) {
                            i = placementCallbackNext + 125;
                            placementCallbackIndex = i % 128;
                            adListener.onError("2001");
                            if (i % 2 != 0) {
                                int length = ((Object[]) null).length;
                            }
                        }
                        Logger.log("ADT failed :" + s);
                        i = placementCallbackNext + 105;
                        placementCallbackIndex = i % 128;
                    }
                });

        int i = rotationIndex + 105;
        rotationNext = i % 128;
        if (i % 2 == 0) {
            ((AdtBannerView) null).superHashCode();
        }
    }

    @Override
    public void onClick(View view) {
        int i = rotationNext + 51;
        rotationIndex = i % 128;
        // The click is handled with the slot id and the currently shown ad before the listener
        // hears of it, so a listener error cannot stop the click handling.
        AdClickHandler.handleAdClick(view.getContext(), slotId, adData);
        if (i % 2 != 0) {
            int trap = 96 / 0;
        }
        if (adListener != null) {
            adListener.onAdClicked();
            i = rotationIndex + 17;
            rotationNext = i % 128;
        }

        i = rotationIndex + 27;
        rotationNext = i % 128;
    }

    @Override
    public void destroy() {
        int i = rotationIndex + 11;
        rotationNext = i % 128;
    }

    private int superHashCode() {
        return super.hashCode();
    }

}
