/*
 * Stand-in for MoPub's native ad request (com.mopub.nativeads.MoPubNative): a plain stand-in with only
 * the members the SDK calls. A request answers on the main thread: a static native ad, drawn by the
 * registered renderer, for an ad unit id of MoPub's form (32 hex digits), else NETWORK_NO_FILL.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MoPubNative {
    private final String adUnitId;
    private final MoPubNativeNetworkListener listener;
    private MoPubStaticNativeAdRenderer renderer;

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
        this.renderer = renderer;
    }

    public void makeRequest() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // No network request is made here: a registered renderer and an id of 32 lowercase
                // hex digits always fill with a fixed ad, anything else gets NETWORK_NO_FILL.
                if (renderer != null && adUnitId != null && adUnitId.matches("[0-9a-f]{32}")) {
                    listener.onNativeLoad(new NativeAd(renderer.viewBinder, new StaticNativeAd()));
                } else {
                    listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
                }
            }
        });
    }
}
