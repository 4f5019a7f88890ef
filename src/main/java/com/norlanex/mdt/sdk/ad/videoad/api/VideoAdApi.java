package com.norlanex.mdt.sdk.ad.videoad.api;

import android.app.Activity;
import android.content.Context;

import com.norlanex.mdt.sdk.ad.videoad.VideoAdListener;

/**
 * load, loadWithAppKey, isReady and show take a placementId; init needs only a Context.
 */
public interface VideoAdApi {

    void load(final Activity activity, final String placementId);

    void loadWithAppKey(final Activity activity, final String placementId, final String appKey);

    void init(final Context context);

    void setListener(VideoAdListener listener);

    boolean isReady(String placementId);

    void show(Activity activity, String placementId);

    void destroy(Activity activity);
}
