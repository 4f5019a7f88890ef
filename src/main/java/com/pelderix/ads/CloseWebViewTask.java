/*
 * Removes the delegate's web view from its root layout and destroys it, doing nothing if either is
 * null.
 */
package com.pelderix.ads;

class CloseWebViewTask implements Runnable {
	final InterstitialWebDelegate owner;

	CloseWebViewTask(InterstitialWebDelegate owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.rootLayout != null) {
			if (owner.webView != null) {
				owner.rootLayout.removeView(owner.webView);
				owner.webView.destroy();
			}
		}
	}
}
