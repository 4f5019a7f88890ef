/*
 * Set through VideoAdManager.setListener; onAdFinish also comes from the SDK's own player by way
 * of VideoAdManager.onVideoFinished.
 */
package com.norlanex.mdt.sdk.ad.videoad;

/**
 * Video ad events; each call passes a placement id or, for a failure, the error code.
 */
public interface VideoAdListener {

    void onAdReady(String placementId);

    void onAdClick(String placementId);

    void onAdFailed(String error);

    void onAdFinish(String placementId);
}
