/*
 * Requests one MoPub static native ad and hands its outcome to the NativeAdController passed to
 * the constructor. loadAd registers a renderer built from three view ids shared by every instance.
 * The SDK then calls either onNativeLoad or onNativeFail. onNativeLoad keeps the ad, copies title,
 * text and call-to-action into adData and forwards clicks. createBinder wraps the kept ad in a
 * NativeAdRenderer, and destroy releases both the binder and the ad.
 */
package com.pelderix.ads;

import android.content.Context;
import android.view.View;

import com.norlanex.mdt.sdk.ad.nativead.NativeAdBinder;
import com.norlanex.mdt.sdk.nativead.NativeAdData;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.ViewBinder;

import java.util.concurrent.atomic.AtomicInteger;

public class MoPubNativeLoader extends AbstractNativeAd implements MoPubNative.MoPubNativeNetworkListener {

    private Context context;

    private String adUnitId;

    private PlacementConfig config;

    private byte[] data;

    private NativeAd moPubNativeAd;

    private int imageWidth = 1200;

    private int imageHeight = 627;

    /**
     * Shared by all instances; static fields initialise in textual order, so the ids below come
     * out as 1, 2 and 3.
     */
    private static final AtomicInteger idGenerator = new AtomicInteger(1);

    public static final int mainImageId = generateId();
    public static final int privacyIconId = generateId();
    public static final int callToActionId = generateId();

    public MoPubNativeLoader(Context context, PlacementConfig config, String adUnitId, NativeAdController callback) {
        super(callback);
        this.context = context;
        this.config = config;
        this.adUnitId = adUnitId;
    }

    @Override
    public String getAdType() {
        return "8";
    }

    @Override
    public void loadAd() {
        expired.set(false);
        // The renderer binds the main image, privacy icon and call-to-action views by these ids.
        ViewBinder build = new ViewBinder.Builder(mainImageId).privacyInformationIconImageId(privacyIconId).callToActionId(callToActionId).build();
        MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(build);
        // This instance is the listener, so results arrive in onNativeLoad or onNativeFail.
        MoPubNative moPubNative = new MoPubNative(context, adUnitId, this);
        moPubNative.registerAdRenderer(moPubStaticNativeAdRenderer);
        moPubNative.makeRequest();
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public NativeAdBinder createBinder(Context context) {
        // Releases any earlier binder before a new one replaces it.
        if (binder != null) {
            binder.release();
        }
        binder = new NativeAdRenderer(context, this, moPubNativeAd);
        return binder;
    }

    @Override
    public void destroy() {
        if (binder != null) {
            binder.release();
        }
        if (null != moPubNativeAd) {
            moPubNativeAd.destroy();
            // adData is cleared only when an ad was loaded.
            adData = null;
        }
    }

    @Override
    public void onNativeLoad(NativeAd nativeAd) {
        moPubNativeAd = nativeAd;
        // The cast holds only while the base ad is a StaticNativeAd; any other type throws
        // ClassCastException.
        StaticNativeAd ad = (StaticNativeAd) nativeAd.getBaseNativeAd();
        adData = new NativeAdData();
        // Type 8 matches getAdType.
        adData.setType(8);
        adData.setTitle(ad.getTitle());
        adData.setDesc(ad.getText());
        adData.setCallToActionText(ad.getCallToAction());
        // The renderer forwards the views' clicks to the ad's call to action.
        nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
            @Override
            public void onImpression(View view) {
            }

            @Override
            public void onClick(View view) {
                callback.onClicked(MoPubNativeLoader.this);
            }
        });
        callback.onAdLoaded(this);
    }

    @Override
    public void onNativeFail(NativeErrorCode nativeErrorCode) {
        // The MoPub code only reaches the log; the callback always gets "2001".
        Logger.log("mopub status : " + nativeErrorCode);
        callback.onLoadFailed(this, "2001");
    }

    private static int generateId() {
        while (true) {
            int i = idGenerator.get();
            // Ids wrap back to 1 above 16777215.
            int newValue = i + 1 > 16777215 ? 1 : i + 1;
            // Compare-and-set retries if another thread changed the counter after the read. The
            // old value is returned, so a call at 16777215 returns 16777215 and leaves 1 for the
            // next call.
            if (idGenerator.compareAndSet(i, newValue)) {
                return i;
            }
        }
    }

}
