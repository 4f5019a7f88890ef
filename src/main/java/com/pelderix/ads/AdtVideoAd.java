/*
 * Keeps each placement's campaign and cached video path in two concurrent maps keyed by placement
 * id. load clears the old path and runs AdLoadRunnable on the task scheduler. On success it runs a
 * VideoDownloadRunnable, and only a finished download fills both maps and sends the /vl request,
 * whose answer goes to VideoAdRequestCallback. show hands the campaign and path to VideoAdActivity
 * and drops the path, and track reports the player's events.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norlanex.mdt.sdk.ad.videoad.VideoAdListener;
import com.norlanex.mdt.sdk.core.ConfigManager;
import com.norlanex.mdt.sdk.core.TaskScheduler;
import com.norlanex.mdt.sdk.http.HttpClient;
import com.norlanex.mdt.sdk.http.HttpRequest;

import org.json.JSONObject;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's own rewarded video. A load takes the placement's campaign (/cl), downloads its video
 * into the cache and asks for its end card (/vl): an answered end card makes it ready ("2001" when
 * no campaign comes, "2016" when the video or the end card does not). A show plays it in
 * VideoAdActivity, whose events are tracked on the sdk host.
 */
public class AdtVideoAd {
    private static final AdtVideoAd instance = new AdtVideoAd();

    /** The placement's campaign and the path of its cached video. */
    private final Map<String, AdData> campaigns = new ConcurrentHashMap<>();
    private final Map<String, String> videos = new ConcurrentHashMap<>();

    interface VideoDownloadCallback {
        void onDownloadSuccess(String path);

        void onDownloadFailed(String error);
    }

    public static AdtVideoAd getInstance() {
        return instance;
    }

    void load(Activity activity, final String placementId, final VideoAdListener listener) {
        final Context context = activity.getApplicationContext();
        // Removing the path first makes isReady false until a new download finishes. The old
        // campaign entry stays until it is overwritten.
        videos.remove(placementId);
        TaskScheduler.execute(new AdLoadRunnable(this, context, new AdRequestInfo(placementId), placementId,
                new AbstractAdLoader.AdLoadCallback() {
                    @Override
                    public void onLoaded(final AdData adData) {
                        TaskScheduler.execute(new VideoDownloadRunnable(AdtVideoAd.this, context, adData.getVideoUrl(),
                                new VideoDownloadCallback() {
                                    @Override
                                    public void onDownloadSuccess(String path) {
                                        // Both maps are filled before the end card is requested.
                                        campaigns.put(placementId, adData);
                                        videos.put(placementId, path);
                                        requestEndCard(context, placementId, adData, listener);
                                    }

                                    @Override
                                    public void onDownloadFailed(String error) {
                                        fail(listener, error, "2016");
                                    }
                                }));
                    }

                    @Override
                    public void onError(String error) {
                        fail(listener, error, "2001");
                    }
                }));
    }

    void loadAd(Context context, AdRequestInfo adConfig, String placementId, AbstractAdLoader.AdLoadCallback callback) {
        PlacementLoader.getInstance().loadPlacement(context, adConfig, callback);
    }

    private void requestEndCard(Context context, String placementId, AdData adData, VideoAdListener listener) {
        // The host comes from the config's sdk entry. The query adds fixed protocol fields plus
        // the placement, campaign and creative ids.
        String url = ConfigManager.getHost(context, ConfigKey.sdk) + "/vl?" + new ParamBuilder().add("v", "2")
                .add("plat", "1").add("sdkv", "4.5.1").add("mv", 127).add("pid", placementId)
                .add("cid", adData.getCampaignId()).add("ctid", adData.getCreativeId()).build();
        try {
            HttpClient.getInstance().execute(context, HttpRequest.get(url, null, null),
                    new VideoAdRequestCallback(this, listener, placementId));
        } catch (Exception e) {
            // Only a throw while sending is caught here; the answer itself is handled by
            // VideoAdRequestCallback for this placement.
            fail(listener, e.toString(), "2016");
        }
    }

    /**
     * The error is always logged, and the listener hears the code only when it is non-null.
     */
    private static void fail(VideoAdListener listener, String error, String code) {
        Logger.log("video load error: " + error);
        if (listener != null) {
            listener.onAdFailed(code);
        }
    }

    boolean isReady(String placementId) {
        String path = videos.get(placementId);
        // The file is checked as well, so a cached video deleted from disk makes the placement not
        // ready.
        return path != null && new File(path).exists();
    }

    void show(Activity activity, String placementId) {
        // A campaign must already be stored for this id, since its fields are read without a
        // check.
        AdData adData = campaigns.get(placementId);
        PlacementConfig placement = AdWeightUtils.findPlacement(activity, placementId);
        // The path is removed as it is passed, so isReady turns false and the next show needs a
        // new load. showDanmaku is false when no placement config is found.
        activity.startActivity(new Intent(activity, com.norlanex.mdt.sdk.ad.videoad.VideoAdActivity.class)
                .putExtra("type", "0")
                .putExtra("placementId", placementId)
                .putExtra("videoFilePath", videos.remove(placementId))
                .putExtra("adUrl", adData.getClickUrl())
                .putExtra("iswebview", adData.isWebView())
                .putExtra("sc", adData.getLinkType())
                .putExtra("packageName", adData.getPackageName())
                .putExtra("campaign_id", adData.getCampaignId())
                .putExtra("creative_id", adData.getCreativeId())
                .putExtra("ori_data", adData.toString())
                .putExtra("video_duration", adData.getVideoDuration())
                .putExtra("video_skip", adData.getVideoSkip())
                .putExtra("showDanmaku", placement != null && placement.isDanmakuEnabled()));
    }

    /**
     * A player event ("video_start", "video_finish") of the ad whose click URL is given.
     */
    public void track(Context context, String event, String adUrl) {
        try {
            // The event is reported under network id "0" with the event name and click URL in the
            // body. A failure is only logged and never reaches the player.
            TrackingReporter.reportEvent(context, new JSONObject().put("event", event).put("url", adUrl),
                    "/at/video", null, "0", null);
        } catch (Exception e) {
            Logger.log("track error", e);
        }
    }
}
