package com.norlanex.mdt.sdk.ad;

/**
 * The controller that AdEventFactory.getAdEvent hands to the ad landing-page Activity.
 */
public interface AdEvent {
}
