/*
 * A singleton gives each video placement one backend per load. Two maps tie the SDK's placement id
 * to its adapter and the network's placement id back to the SDK's id. load fills both maps,
 * isReady and show read the adapter map, and the network callbacks translate ids through the
 * reverse map before they reach the single listener. destroy clears both maps and the listener.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;

import com.norlanex.mdt.sdk.SdkInitCallback;
import com.norlanex.mdt.sdk.SdkInitializer;
import com.norlanex.mdt.sdk.ad.videoad.VideoAdListener;
import com.norlanex.mdt.sdk.ad.videoad.api.VideoAdApi;
import com.norlanex.mdt.sdk.core.ConfigStore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The video controller behind VideoAdManager: a load draws the placement's network by its weights
 * in the config, Unity Ads ("3"), AppLovin ("7") or, with no network drawn, the SDK's own video
 * (AdtVideoAd). The networks' events reach the listener under the SDK's placement id.
 */
public class VideoAdController implements VideoAdApi {
    private static final VideoAdController instance = new VideoAdController();

    /** The SDK's placement id to the network that serves it; none for the SDK's own video. */
    private final Map<String, AdAdapter> adapters = new ConcurrentHashMap<>();
    /** A network's placement id to the SDK's. */
    private final Map<String, String> placementIds = new ConcurrentHashMap<>();
    private VideoAdListener listener;
    /**
     * It is never reset, not even by destroy, so AppLovin is started at most once per process.
     */
    private boolean initialized;

    public static VideoAdController getInstance() {
        return instance;
    }

    @Override
    public void setListener(VideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the networks that preload (AppLovin), once the config is there.
     */
    @Override
    public void init(Context context) {
        AdConfig config = ConfigStore.getConfig(context);
        // With no config yet, init stays pending and a later load tries it again.
        if (!initialized && config != null) {
            initialized = true;
            AppLovinInitializer.initialize(context, config);
        }
    }

    @Override
    public void load(Activity activity, String placementId) {
        PlacementConfig placement = AdWeightUtils.findPlacement(activity, placementId);
        if (placement == null) {
            // An unknown placement reports "2003" to the listener and leaves both maps untouched.
            onAdFailed("2003");
            return;
        }
        // Runs init again so that a config which arrived after the first init still starts
        // AppLovin before the draw.
        init(activity);
        AdPlacement network = AdWeightUtils.getMpByWeight(activity, placement);
        // When no network is drawn the id becomes "0", which matches neither branch below, so the
        // SDK's own video serves the placement.
        String mediationId = network == null ? "0" : network.getMediationId();
        AdAdapter adapter = null;
        if ("3".equals(mediationId)) {
            adapter = new UnityAdsAdapter(placement, network.getPlacementId(), this);
        } else if ("7".equals(mediationId)) {
            adapter = new AppLovinAdapter(placement, network.getPlacementId(), this);
        }
        if (adapter == null) {
            // Dropping any earlier adapter makes isReady and show fall through to AdtVideoAd for
            // this placement.
            adapters.remove(placementId);
            AdtVideoAd.getInstance().load(activity, placementId, listener);
            return;
        }
        adapters.put(placementId, adapter);
        // The reverse entry lets network callbacks, which carry the network's placement id, be
        // reported under the SDK's id.
        placementIds.put(network.getPlacementId(), placementId);
        adapter.load(activity);
    }

    /**
     * Starts the SDK with the app's key first when it has not started.
     */
    @Override
    public void loadWithAppKey(final Activity activity, final String placementId, String appKey) {
        // When the SDK has already started, load runs at once without repeating start-up.
        if (SdkInitializer.isInitialized()) {
            load(activity, placementId);
            return;
        }
        SdkInitializer.init(activity, appKey, new SdkInitCallback() {
            @Override
            public void onSuccess() {
                load(activity, placementId);
            }

            @Override
            public void onError(String code) {
                // A start-up failure reaches the listener as its error code.
                onAdFailed(code);
            }
        });
    }

    @Override
    public boolean isReady(String placementId) {
        AdAdapter adapter = adapters.get(placementId);
        // A placement with no adapter asks the SDK's own video whether it is ready.
        return adapter != null ? adapter.isReady(placementId) : AdtVideoAd.getInstance().isReady(placementId);
    }

    /**
     * "2007" when the placement's video is not ready.
     */
    @Override
    public void show(Activity activity, String placementId) {
        if (!isReady(placementId)) {
            onAdFailed("2007");
            return;
        }
        AdAdapter adapter = adapters.get(placementId);
        if (adapter != null) {
            adapter.show(activity);
        } else {
            AdtVideoAd.getInstance().show(activity, placementId);
        }
    }

    @Override
    public void destroy(Activity activity) {
        // Clearing placementIds means later network callbacks for earlier loads no longer map to
        // an id and are dropped.
        adapters.clear();
        placementIds.clear();
        listener = null;
    }

    /**
     * The network events below name the network's placement; those of placements this controller
     * did not load are not passed on.
     */
    public void onAdReady(Context context, AdAdapter adapter, String placementId) {
        // For example, AppLovin reporting its placement id as ready is looked up here and reported
        // under the SDK id that load mapped to it.
        String id = placementIds.get(placementId);
        if (id != null && listener != null) {
            listener.onAdReady(id);
        }
    }

    public void onAdClicked(Context context, AdAdapter adapter, String placementId) {
        String id = placementIds.get(placementId);
        if (id != null && listener != null) {
            listener.onAdClick(id);
        }
    }

    public void onAdClosed(Context context, String placementId) {
        String id = placementIds.get(placementId);
        if (id != null && listener != null) {
            // A close from the network reaches the listener as onAdFinish.
            listener.onAdFinish(id);
        }
    }

    public void onAdFailed(Context context, AdAdapter adapter, String code, String placementId) {
        // Only the code is passed on; the listener is not told which placement failed.
        if (placementIds.containsKey(placementId)) {
            onAdFailed(code);
        }
    }

    private void onAdFailed(String code) {
        // With no listener set, errors such as "2003" and "2007" are lost.
        if (listener != null) {
            listener.onAdFailed(code);
        }
    }
}
