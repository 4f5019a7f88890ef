package com.norlanex.mdt.sdk.ad;

import com.norlanex.mdt.sdk.ad.appwallad.AppwallController;

/**
 * The controller that AdEventFactory.getAdEvent hands to the ad landing-page Activity: it opens the
 * clicked ad's page and sees the back key, as the app wall's controller does.
 */
public interface AdEvent extends AppwallController {
}
