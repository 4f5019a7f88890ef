/*
 * Runnable that takes the delegate's web view out of its root layout and destroys it.
 */
package com.pelderix.ads;

class DetachWebViewTask implements Runnable {
    final InterstitialWebDelegate owner;

    DetachWebViewTask(InterstitialWebDelegate owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        // Nothing happens unless both the layout and the web view are set.
        if (owner.rootLayout != null) {
            if (owner.webView != null) {

                owner.rootLayout.removeView(owner.webView);
                owner.webView.destroy();
            }
        }
    }
}
