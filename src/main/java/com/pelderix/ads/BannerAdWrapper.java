/*
 * Adapts a MoPub banner view to the SDK's BannerAdapter so a placement can show it in a
 * caller-supplied container. The constructor stores the container, config and callback, and builds
 * one MoPub listener that passes load, failure and click events to the callback. On a load it also
 * reports the result through AdWeightUtils with the shared AdRequestInfo. loadAd fills that
 * request, creates, attaches and sizes the view on first use, then asks it to load.
 */
package com.pelderix.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norlanex.mdt.sdk.ad.bannerad.BannerAdCallback;
import com.norlanex.mdt.sdk.ad.bannerad.BannerAdapter;
import com.norlanex.mdt.sdk.util.NetworkUtils;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

/**
 * Implements a custom Mdt Banner Ad and uses Mopub banner ad to serve it
 */
public class BannerAdWrapper implements BannerAdapter {

	private ViewGroup container;
	private String adUnitId;
	private BannerAdCallback adListener;
	private MoPubView.BannerAdListener bannerListener;
	private PlacementConfig adConfig;
	/**
	 * Filled in by loadAd and read again by the load listener, so both reports carry the same
	 * placement and size.
	 */
	private AdRequestInfo request;
	private MoPubView mopubView;

    public BannerAdWrapper(ViewGroup container, PlacementConfig adConfig,
                           String adUnitId, BannerAdCallback adListener) {
    	request = new AdRequestInfo();
		this.adListener = adListener;
		this.adUnitId = adUnitId;
		this.adConfig = adConfig;
		this.container = container;

		// Events arrive only after loadAd has attached this listener to the view; expand and
		// collapse are ignored.
		bannerListener = new MoPubView.BannerAdListener() {

			@Override
			public void onBannerLoaded(MoPubView banner) {
				if (adListener != null) {
					adListener.onAdReady();
				}
				AdWeightUtils.reportLoadResult(banner.getContext(), request, "0", "4");
				AdWeightUtils.reportLoadResult(banner.getContext(), request, "8", "2");
			}

			@Override
			public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
				if (adListener != null) {
					adListener.onError("2001");
				}
				Logger.log("mopub failed :" + errorCode);
			}

			@Override
			public void onBannerClicked(MoPubView banner) {
				if (adListener != null) {
					adListener.onAdClicked();
				}
			}

			@Override
			public void onBannerExpanded(MoPubView banner) {
			}

			@Override
			public void onBannerCollapsed(MoPubView banner) {
			}
		};
	}

	@Override
	public void loadAd(Context context, int width, int height) {
		// The request is refreshed on every call, even when the existing view is reused.
		request.setPlacementId(adConfig.getId());
		request.setHeight(height);
		request.setWidth(width);
		AdWeightUtils.reportLoadResult(context, request, "8", "1");

		// The view is created and sized only once, so later calls load into the size set by the
		// first call.
		if (mopubView == null) {
			if (container == null) {
				if (adListener != null) {
					adListener.onError("2011");
				}
				return;
			}
			try {

				// initialize the MoPub banner view
				mopubView = new MoPubView(container.getContext());
				mopubView.setAdUnitId(adUnitId);
				mopubView.setBannerAdListener(bannerListener);
				container.addView(mopubView);

				// set layout params based on mdt dimensions for the image
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mopubView.getLayoutParams();
				int viewWidth = 0;
				layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				// A container that has not been laid out yet reports width 0, so the screen width
				// is used instead.
				if (container.getWidth() != 0) {
					viewWidth = container.getWidth();
				} else {
					viewWidth = NetworkUtils.getDisplayMetrics(container.getContext()).widthPixels;
				}
				// Height keeps the height:width ratio across the view width, e.g. view width 1080, height
				// 50 and width 320 give 1080*50/320 = 168, as integer division drops the .75. A width of 0
				// throws here and also ends in "2004".
				layoutParams.height = (viewWidth * height) / width;
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			} catch (Exception ex) {
				if (adListener != null) {
					adListener.onError("2004");
				}
				return;
			}
		}
		if (mopubView != null) {
			mopubView.loadAd();
		} else {
			if (adListener != null) {
				adListener.onError("2012");
			}
		}
	}

	@Override
	public void destroy() {
		// Before the first successful view creation this does nothing.
		if (mopubView != null) {
			mopubView.destroy();
		}
	}
}
