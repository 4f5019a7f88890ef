/*
 * Stand-in for Google Mobile Ads' mediation request (com.google.android.gms.ads.mediation): what
 * AdMob tells a mediation adapter of the request; the adapters here read none of it.
 */
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
}
