/*
 * Stand-in for MoPub's MoPubErrorCode (com.mopub.mobileads): why a banner did not load.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
