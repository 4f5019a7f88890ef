/*
 * Runnable that the listener posts through TaskScheduler when an ad finishes; it dismisses the
 * danmaku overlay.
 */
package com.pelderix.ads;

import com.talvarix.danmaku.DanmakuManager;

class DelayedTask implements Runnable {
    final UnityAdsListener listener;

    DelayedTask(UnityAdsListener unityAdsListener) {
        this.listener = unityAdsListener;
    }

    @Override
    public void run() {
        DanmakuManager.dismiss();
    }
}
