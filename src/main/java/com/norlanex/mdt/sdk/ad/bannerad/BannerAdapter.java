/*
 * BannerAd holds one per banner view, forwards every load with its fixed size and destroys it.
 */
package com.norlanex.mdt.sdk.ad.bannerad;

import android.content.Context;

/**
 * One ad network's banner, shown in the container it was made for.
 */
public interface BannerAdapter {

    void loadAd(Context context, int width, int height);

    void destroy();
}
