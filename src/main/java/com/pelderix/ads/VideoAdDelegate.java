/*
 * Runs the SDK's own video ad inside a host Activity. create reads the intent extras and, for type
 * "0", builds a full-screen video with a countdown or a skip ring, a hidden end-card WebView and a
 * close cross. A handler task ticks once a second while the video plays. Completion, the countdown
 * reaching zero, or a tap on the drained ring all lead to showEndCard, which hides the video and
 * shows the page. The page calls back through the "sdk" JavaScript bridge, and the shared finished
 * flag decides whether resume replays and whether back is honoured.
 */
package com.pelderix.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvarix.danmaku.DanmakuManager;
import com.norlanex.mdt.sdk.SdkInitializer;
import com.norlanex.mdt.sdk.ad.videoad.VideoAdListener;
import com.norlanex.mdt.sdk.ad.videoad.VideoAdManager;
import com.norlanex.mdt.sdk.ad.videoad.api.VideoAdLifecycle;
import com.norlanex.mdt.sdk.ad.videoad.view.CustomVideoView;
import com.norlanex.mdt.sdk.ad.videoad.view.DrawCrossMarkView;
import com.norlanex.mdt.sdk.ad.videoad.view.ProgerssView;
import com.norlanex.mdt.sdk.core.ConfigManager;
import com.norlanex.mdt.sdk.util.ScreenUtil;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class VideoAdDelegate implements MediaPlayer.OnPreparedListener, VideoAdLifecycle {
    private CustomVideoView videoView;
    private TextView countdownView;
    private ProgerssView progressView;
    private DrawCrossMarkView closeView;
    private RelativeLayout container;

    /**
     * Set only for type "0"; while it is null no player or views are built.
     */
    private String videoPath;
    private String adUrl;
    /**
     * Countdown length in seconds; 0 means the real remaining play time is shown instead.
     */
    private int videoDuration;
    /**
     * At 1 the skip ring is shown; at 0 the text countdown is shown.
     */
    private int videoSkip;

    WebView webView;

    private VideoAdListener adHandler;
    /**
     * A weak reference, so JavaScript callbacks do not keep a closed Activity alive; bridge
     * methods that use it check get() first.
     */
    WeakReference<Activity> activityRef;

    private String packageName;
    private String placementId;
    private String campaignId;
    private String creativeId;
    private String campaignData;

    /**
     * The "sc" extra, which is passed on to the landing-page opener.
     */
    private int linkType;

    private boolean showDanmaku;


    /**
     * Starts true so that, with no playable type, resume and back finish the Activity. readIntent
     * clears it for type "0", and showEndCard sets it again.
     */
    private boolean finished = true;
    private boolean isWebView = false;

    private String type;

    @Override
    public void create(Activity activity) {
        activityRef = new WeakReference<>(activity);
        container = new RelativeLayout(activity);
        container.removeAllViews();
        // The container replaces the Activity's content, and every later view is added to it.
        activity.setContentView(container);

        packageName = activity.getIntent().getStringExtra("packageName");
        showDanmaku = activity.getIntent().getBooleanExtra("showDanmaku", true);
        placementId = activity.getIntent().getStringExtra("placementId");

        campaignId = activity.getIntent().getStringExtra("campaign_id");
        creativeId = activity.getIntent().getStringExtra("creative_id");
        linkType = activity.getIntent().getIntExtra("sc", 0);

        campaignData = activity.getIntent().getStringExtra("ori_data");

        // The listener is read once here, so clicks go to the listener that was set at create.
        adHandler = VideoAdManager.getInstance().getListener();
        type = activity.getIntent().getStringExtra("type");

        videoDuration = activity.getIntent().getIntExtra("video_duration", 0);
        videoSkip = activity.getIntent().getIntExtra("video_skip", 0);

        // Must come after type is read above, because readIntent switches on it.
        readIntent(activity);

        // Without a video to play, resume finishes the activity.
        if (videoPath != null) {
            setupPlayer(activity);
        }
    }


    @Override
    public void pause(Activity activity) {
        if (videoView != null) {
            videoView.pause();
            // Saved so that resume can seek back to where playback stopped.
            resumePosition = videoView.getCurrentPosition();
        }
    }

    @Override
    public void resume(Activity activity) {
        if (videoView != null) {
            // Only an unfinished video is replayed; once the end card is up, or with no video,
            // resume finishes the Activity.
            if (!finished) {
                videoView.resume();
                videoView.seekTo(resumePosition);
                videoView.start();
                return;
            }
        }

        activity.finish();
    }

    @Override
    public void destroy(Activity activity) {
        // Stops the one-second ticker so it no longer reschedules after the Activity is gone.
        handler.removeCallbacks(countdownTask);
        if (showDanmaku) {
            try {
                DanmakuManager.dismiss();
            } catch (Exception e) {
                Logger.e("show danmaku error", e);
            }
        }
    }

    @Override
    public void handleBack(Activity activity) {
        // Back does nothing while the video is still playing, so the video cannot be left that
        // way.
        if (finished) {
            // The WebView is removed and destroyed on the UI thread.
            SdkInitializer.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (container != null && webView != null) {
                        container.removeView(webView);
                        webView.destroy();
                    }
                }
            });

            if (activityRef != null) {
                activityRef.clear();
            }
            activity.finish();
        }
    }


    private int resumePosition;

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Remaining whole seconds by integer division: a 29,800 ms clip at position 0 gives 29.
        int duration = (videoView.getDuration() - videoView.getCurrentPosition()) / 1000;
        // Clamps the configured length, so a 30 s countdown on a 29 s clip counts from 29.
        if (videoDuration > duration) {
            videoDuration = duration;
        }
        // For example, with videoDuration 5 this shows "5"; the task posted next runs at once and,
        // if the video is playing, shows "4", then one less each second.
        updateCountdown();
        // A video prepared again keeps one countdown.
        handler.removeCallbacks(countdownTask);
        handler.post(countdownTask);
    }

    /**
     * Starts full at 360; the ring can be tapped to skip only once it reads 0.
     */
    private int progress = 360;

    // videoSkip == 0 shows a text countdown; otherwise the progress ring drains by 72 per tick
    final void updateCountdown() {
        if(videoSkip == 0){
            if(videoDuration == 0){
                // With no configured length, each tick shows the real remaining seconds and never
                // ends the video itself; completion does that.
                int remaining = (videoView.getDuration() - videoView.getCurrentPosition()) / 1000;
                countdownView.setText(String.format(Locale.getDefault(), "%d", remaining));
                return;
            }

            // Empty text means this is the first tick, so the counter is seeded with
            // videoDuration.
            if (TextUtils.isEmpty(countdownView.getText().toString())) {
                countdownView.setText(String.format(Locale.getDefault(), "%d", videoDuration));
            } else {
                // The displayed text is the counter: each tick parses it and shows one less.
                int i = Integer.parseInt(countdownView.getText().toString());
                if (i != 0) {
                    countdownView.setText(String.format(Locale.getDefault(), "%d", i - 1));
                } else {
                    // At "0" playback is cut short and the end card is shown, even if the clip has
                    // time left.
                    videoView.stopPlayback();
                    showEndCard(videoView.getContext());
                }
            }
        } else if(progressView != null) {
            // The ticks show 360, 288, 216, 144, 72 and then 0; after that the value stays at 0.
            progressView.setProgress(progress);
            if (progress == 0) {
                return;
            }
            progress = progressView.getProgress() - 72;

        }
    }

    /**
     * Bound to the looper of the thread that creates this delegate, and the ticks run there.
     */
    Handler handler = new Handler();

    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Once the end card is visible the task stops rescheduling itself, which ends the
            // countdown.
            if (webView.getVisibility() == View.VISIBLE) {
                return;
            }
            // The countdown holds while the video doesn't play, as when the player is away.
            if (videoView.isPlaying()) {
                updateCountdown();
            }

            handler.postDelayed(countdownTask, 1000);
        }
    };

    private void readIntent(Activity activity) {
        // Mapping null to "" keeps the String switch from throwing. Any type other than "0" leaves
        // no video and finished set to true.
        switch (type == null ? "" : type) {
            case "0":
                adUrl = activity.getIntent().getStringExtra("adUrl");
                videoPath = activity.getIntent().getStringExtra("videoFilePath");
                isWebView = activity.getIntent().getBooleanExtra("iswebview", false);
                finished = false;
        }
    }


    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void setupPlayer(Activity activity) {
        videoView = new CustomVideoView(activity);
        container.addView(videoView);

        MediaController mediaController = new MediaController(activity);
        mediaController.setVisibility(View.GONE);
        videoView.setMediaController(mediaController);
        videoView.setVideoPath(videoPath);
        videoView.start();

        // video_start is reported as soon as playback is requested, before the player is prepared.
        AdtVideoAd.getInstance().track(activity, "video_start", adUrl);

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                showEndCard(activity);
            }
        });

        // An "H" orientation fills the height and locks the screen to landscape; any other value
        // fills the width and locks it to portrait.
        if ("H".equals(ScreenUtil.getOrientation(activity))) {
            videoView.getLayoutParams().height = WindowManager.LayoutParams.MATCH_PARENT;
            videoView.getLayoutParams().width = WindowManager.LayoutParams.WRAP_CONTENT;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            videoView.getLayoutParams().height = WindowManager.LayoutParams.WRAP_CONTENT;
            videoView.getLayoutParams().width = WindowManager.LayoutParams.MATCH_PARENT;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ((RelativeLayout.LayoutParams) videoView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
        // onPrepared in this class clamps the duration and starts the ticker.
        videoView.setOnPreparedListener(this);

        countdownView = new TextView(activity);
        container.addView(countdownView);
        countdownView.setTextColor(Color.WHITE);
        countdownView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Padding is given in raw pixels, not dp.
        countdownView.setPadding(0, 30, 30, 0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) countdownView.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        countdownView.setLayoutParams(params);

        progressView = new ProgerssView(activity);
        container.addView(progressView);

        // 30 dp converted to pixels; this size is used for both the ring and the close cross.
        int tw = (int) DrawCrossMarkView.dpToPx(activity, 30.0F);

        progressView.setProgress(360);
        progressView.getLayoutParams().width = tw;
        progressView.getLayoutParams().height = tw;
        ((RelativeLayout.LayoutParams) progressView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ((RelativeLayout.LayoutParams) progressView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Raises the ring above the video, which was added earlier.
        progressView.bringToFront();
        ((RelativeLayout.LayoutParams) progressView.getLayoutParams()).setMargins(0, 30, 30, 0);

        progressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before the ring drains do nothing.
                if (progressView.getProgress() == 0) {
                    videoView.stopPlayback();
                    showEndCard(activity);
                }

            }
        });

        if (videoSkip == 1){
            countdownView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
        }else {
            countdownView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
        }



        webView = new WebView(activity);
        webView.getSettings().setAllowContentAccess(true);
        // File URLs are refused, and cached files are served through shouldInterceptRequest
        // instead.
        webView.getSettings().setAllowFileAccess(false);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDatabaseEnabled(true);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            // The bridge serves the ad server's end card: a page from anywhere else is not loaded.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels the navigation. The "/" after the host stops a longer
                // host name that only begins with the same text from passing the check.
                return !url.startsWith(ConfigManager.getHost(view.getContext(), ConfigKey.sdk) + "/");
            }

            // Serves a request from the cache directory when a cached copy exists
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (activityRef.get() != null) {
                    String fileName = FileNameUtil.getFileName(url);
                    File cacheFile = new File(activityRef.get().getCacheDir(), fileName);
                    // A missing file, or one that fails to open, falls through to a normal load.
                    if (cacheFile.exists()) {
                        try {
                            FileInputStream inputStream = new FileInputStream(cacheFile);
                            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                            // The MIME type comes from the URL's extension, and an unknown
                            // extension gives null.
                            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                            Logger.d("has cached file :" + url);
                            return new WebResourceResponse(mimeType, null, inputStream);
                        } catch (Exception e) {
                            Logger.e("webView cache error", e);
                        }
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }
        });
        container.addView(webView);
        // Hidden, but already loading, so the end card is ready when the video ends.
        webView.setVisibility(View.GONE);

        webView.getLayoutParams().height = WindowManager.LayoutParams.MATCH_PARENT;
        webView.getLayoutParams().width = WindowManager.LayoutParams.MATCH_PARENT;
        // Page script reaches this object's @JavascriptInterface methods as window.sdk.
        webView.addJavascriptInterface(this, "sdk");

        // The end-card URL is the SDK host + "/vl?" + parameters naming the placement, the
        // campaign and the creative.
        String urlCore = ConfigManager.getHost(activity, ConfigKey.sdk);
        urlCore += "/vl?" + new ParamBuilder()
                .add("v", "2")
                .add("plat", "1")
                .add("sdkv", "4.5.1")
                .add("mv", 127)
                .add("pid", placementId)
                .add("cid", campaignId)
                .add("ctid", creativeId)
                .build();
        Logger.d("vl:" + urlCore);
        webView.loadUrl(urlCore);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(tw, tw);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.setMargins(30, 30, 30, 30);
        // The close cross over the end card.
        closeView = new DrawCrossMarkView(activity, Color.GRAY);
        // Stays hidden until showEndCard reveals it.
        closeView.setVisibility(View.GONE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        container.addView(closeView, layoutParams);

        if (showDanmaku) {
            // "0" tells the danmaku loader that this is the SDK's own video.
            DanmakuManager.show(activity, placementId, "0", packageName);
        }
    }


    @JavascriptInterface
    public String getDid() {
        // Returns "" once the Activity is gone.
        if (activityRef.get() == null) {
            return "";
        }
        String gaid = "";
        // Returns the device's gaid property, or "" if reading it throws.
        try {
            gaid = DeviceProperties.getInstance(activityRef.get()).get("gaid");
            Logger.d("AdtJSInterface gaid:" + gaid);
        } catch (Throwable e) {
            Logger.e("AdtJSInterface getDid error:", e);
        }
        return gaid;
    }

    @JavascriptInterface
    public String getDinfo() {
        if (activityRef.get() == null) {
            return "";
        }
        String info = "";
        try {
            // Builds a flat JSON object of device and placement fields for the page; any failure
            // returns "".
            Map<String, Object> m = new HashMap<>();
            DeviceProperties deviceInfo = DeviceProperties.getInstance(activityRef.get());
            m.put("did", deviceInfo.get("gaid"));
            m.put("placement_id", placementId);

            m.put("app_id", deviceInfo.get("package_name"));
            m.put("make", deviceInfo.get("device_manufacturer"));
            m.put("brand", deviceInfo.get("brand"));
            m.put("model", deviceInfo.get("model"));
            m.put("osv", deviceInfo.get("os_version"));
            m.put("sdkv", deviceInfo.get("sdk"));
            // Connection type is read separately, from the live Activity rather than the cached
            // properties.
            m.put("con_type", DeviceProperties.getConnectionType(activityRef.get()));
            m.put("carrier", deviceInfo.get("carrier"));

            m.put("lang", deviceInfo.get("lang"));
            m.put("lang_code", deviceInfo.get("lang_code"));

            info = new JSONObject(m).toString();
            Logger.d("AdtJSInterface Dinfo:" + info);
        } catch (Throwable e) {
            Logger.e("AdtJSInterface getDinfo error:", e);
        }
        return info;
    }

    @JavascriptInterface
    public void close() {
        // Bridge calls arrive on a background thread, so the WebView teardown is posted to the UI
        // thread; the Activity is finished right away.
        SdkInitializer.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (container != null && webView != null) {
                    container.removeView(webView);
                    webView.destroy();
                }
            }
        });

        if (activityRef != null) {
            if (activityRef.get() != null) {
                activityRef.get().finish();
            }
            // Clearing the reference makes later bridge calls return early.
            activityRef.clear();
        }
    }

    @JavascriptInterface
    public String getCampaign() {
        // The raw ori_data extra, passed on unchanged.
        return campaignData;
    }

    @JavascriptInterface
    public String getPlacement() {
        return "";
    }

    @JavascriptInterface
    public String getPlacementId() {
        return placementId;
    }

    @JavascriptInterface
    public void click() {
        // A click after the Activity is gone is dropped, and the listener is not told either.
        if (activityRef.get() == null) {
            return;
        }

        if (adHandler != null) {
            adHandler.onAdClick(placementId);
        }

        // Opens the landing page using adUrl, the web-view flag, the sc link type and the package
        // name.
        AdClickHandler.openLandingPage(activityRef.get(), placementId, adUrl, isWebView, linkType, packageName);
    }

    /**
     * Reached from completion, from the countdown hitting zero, and from a tap on the drained
     * ring.
     */
    private void showEndCard(Context context) {
        AdtVideoAd.getInstance().track(context, "video_finish", adUrl);

        // From here on, back and resume finish the Activity instead of replaying.
        finished = true;
        webView.setVisibility(View.VISIBLE);
        countdownView.setVisibility(View.GONE);

        videoView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        closeView.setVisibility(View.VISIBLE);

        // Runs the page's sdk_show() in the end card that was loaded earlier.
        webView.loadUrl("javascript:sdk_show()");

        if (showDanmaku) {
            DanmakuManager.dismiss();
        }
        // Tells the manager that the video for this placement is done.
        VideoAdManager.getInstance().onVideoFinished(context, placementId);
    }


}
