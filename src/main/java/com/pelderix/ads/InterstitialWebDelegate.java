/*
 * Shows an interstitial ad inside a host activity as a full-screen WebView. onCreate reads the
 * ad's details from the launching intent, looks up the placement's event in InterstitialAdCache
 * and loads the sdk host's /iv page. The page calls back through the JavaScript object named sdk:
 * it fetches device info and the campaign's original data, and reports clicks and closes, which go
 * to the cached event and to AdClickHandler. activityRef and adController are shared by these
 * callbacks; close, onClose and onRelease clear them, and after that the guarded callbacks return
 * early.
 */
package com.pelderix.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.norlanex.mdt.sdk.SdkInitializer;
import com.norlanex.mdt.sdk.ad.AdtAdMarketView;
import com.norlanex.mdt.sdk.ad.interstitialAd.InterstitialActivityDelegate;
import com.norlanex.mdt.sdk.core.ConfigManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InterstitialWebDelegate implements InterstitialActivityDelegate {
    /**
     * Defaults to 1, so the Ad badge is shown unless the intent's ad_mark sets another value.
     */
    private int adMark = 1;
    private com.norlanex.mdt.sdk.ad.interstitialAd.InterstitialEvent adController;
    /**
     * Held weakly so the page's callbacks do not keep a finished activity alive; callbacks that
     * need the activity check it first.
     */
    WeakReference<Activity> activityRef;
    private String adUrl;
    private String campaignId;
    private String creativeId;

    private boolean isWebView = false;
    private String originalData;

    private String placementId;
    RelativeLayout rootLayout;

    private String targetPackage;
    WebView webView;
    private int linkType;

    @Override
    public void onCreate(Activity activity) {
        // The root layout must exist before setupWebView, which adds the WebView and the badge to
        // it.
        this.rootLayout = new RelativeLayout(activity);
        this.rootLayout.removeAllViews();
        activity.setContentView(this.rootLayout);
        this.activityRef = new WeakReference<>(activity);
        this.placementId = activity.getIntent().getStringExtra("placementId");
        // null when the cache holds no event for the placement; click and close then skip the
        // event callbacks.
        this.adController = InterstitialAdCache.getInstance().get(this.placementId);
        this.adUrl = activity.getIntent().getStringExtra("adUrl");
        this.isWebView = activity.getIntent().getBooleanExtra("iswebview", false);
        this.originalData = activity.getIntent().getStringExtra("ori_data");
        this.campaignId = activity.getIntent().getStringExtra("campaign_id");
        this.creativeId = activity.getIntent().getStringExtra("creative_id");
        this.adMark = activity.getIntent().getIntExtra("ad_mark", 1);
        this.targetPackage = activity.getIntent().getStringExtra("packageName");
        // The intent extra sc holds the link type later passed to openLandingPage; it is 0 when
        // absent.
        this.linkType = activity.getIntent().getIntExtra("sc", 0);
        setupWebView(activity);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setupWebView(Activity activity) {
        this.webView = new WebView(activity);
        this.webView.getSettings().setAllowContentAccess(true);
        this.webView.getSettings().setAllowFileAccess(false);

        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setDomStorageEnabled(true);

        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setDatabaseEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets the page start media playback without a tap.
            this.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        this.webView.setWebChromeClient(new WebChromeClient());
        this.webView.setWebViewClient(new CacheWebViewClient(this));
        this.rootLayout.addView(webView);
        // A view gets layout params only once it is added, so the size is set after addView.
        this.webView.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
        this.webView.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
        // Makes the @JavascriptInterface methods below visible to the page as window.sdk. It is
        // added before loadUrl, so the first page load already sees it.
        this.webView.addJavascriptInterface(this, "sdk");
        if (this.adMark == 1) {
            // ad badge pinned to the bottom-left corner
            AdtAdMarketView marketView = new AdtAdMarketView(activity);
            this.rootLayout.addView(marketView);
            // addView into a RelativeLayout gives the badge RelativeLayout params, so this cast
            // holds.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) marketView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            // Raises the badge above the WebView, which was added to the layout first.
            marketView.bringToFront();
        }
        // Parameters appear in the order added, each URL-encoded. Example: placement P1, campaign
        // C2, creative T3 gives host + "/iv?v=2&plat=1&sdkv=4.5.1&mv=127&pid=P1&cid=C2&ctid=T3". A
        // null id is sent empty.
        String url = ConfigManager.getHost(activity, ConfigKey.sdk) + "/iv?" + new ParamBuilder().add("v", "2").add("plat", "1").add("sdkv", "4.5.1").add("mv", 127).add("pid", this.placementId).add("cid", this.campaignId).add("ctid", this.creativeId).build();
        Logger.log("iv:" + url);
        this.webView.loadUrl(url);
    }

    @JavascriptInterface
    public String getDid() {
        // Returns "" once the activity has been collected or the reference cleared.
        if (activityRef.get() == null) {
            return "";
        }
        String str = "";
        try {
            // gaid is one of the names DeviceProperties does not read, so this gives "".
            str = DeviceProperties.getInstance(this.activityRef.get()).get("gaid");
            Logger.log("AdtJSInterface gaid:" + str);
        } catch (Throwable throwable) {
            Logger.log("AdtJSInterface getDid error:", throwable);
        }
        return str;
    }

    @JavascriptInterface
    public String getDinfo() {
        if (activityRef.get() == null) {
            return "";
        }
        String infoStr = "";
        try {
            // Collected into a flat map and serialized as one JSON object. Here sdkv is the
            // Android API level (DeviceProperties' sdk), not the SDK version sent as sdkv in the
            // /iv URL.
            Map<String, Object> info = new HashMap<>();
            DeviceProperties deviceHelper = DeviceProperties.getInstance(activityRef.get());
            info.put("did", deviceHelper.get("gaid"));
            info.put("placement_id", placementId);
            info.put("app_id", deviceHelper.get("package_name"));
            info.put("make", deviceHelper.get("device_manufacturer"));
            info.put("brand", deviceHelper.get("brand"));
            info.put("model", deviceHelper.get("model"));
            info.put("osv", deviceHelper.get("os_version"));
            info.put("sdkv", deviceHelper.get("sdk"));
            // The connection type is read live at call time, not from the snapshot.
            info.put("con_type", DeviceProperties.getConnectionType(this.activityRef.get()));
            info.put("carrier", deviceHelper.get("carrier"));
            info.put("lang", deviceHelper.get("lang"));
            info.put("lang_code", deviceHelper.get("lang_code"));
            JSONObject jsonObjectInfo = new JSONObject(info);
            infoStr = jsonObjectInfo.toString();
            Logger.log("AdtJSInterface Dinfo:" + infoStr);
        } catch (Throwable throwable) {
            Logger.log("AdtJSInterface getDinfo error:", throwable);
        }

        return infoStr;
    }

    @JavascriptInterface
    public String getCampaign() {
        // Returns the intent's ori_data string unchanged, or null when the intent had none.
        Logger.log(originalData);
        return originalData;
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
        if (activityRef.get() == null) {
            return;
        }
        // The event hears of the click first; then the landing page opens with the link details
        // taken from the intent.
        if (this.adController != null) {
            this.adController.onAdClicked();
        }
        AdClickHandler.openLandingPage(this.activityRef.get(), this.placementId, this.adUrl, this.isWebView, this.linkType, this.targetPackage);
    }

    @JavascriptInterface
    public void close() {
        if (adController != null) {
            adController.onAdClosed();
        }

        // WebView teardown is posted to the UI thread. The activity is then finished and the
        // reference cleared, so later guarded page calls return early.
        SdkInitializer.runOnUiThread(new CloseWebViewTask(this));
        if (activityRef != null) {
            if (activityRef.get() != null) {
                activityRef.get().finish();
            }
            activityRef.clear();
        }
    }

    @Override
    public void onRelease(Activity activity) {
        // Drops both references, so this delegate holds neither the activity nor the event.
        this.activityRef = null;
        this.adController = null;
    }

    @Override
    public void onClose(Activity activity) {
        // Detaching the WebView is posted to the UI thread. Unlike close, this method does not
        // call finish.
        SdkInitializer.runOnUiThread(new DetachWebViewTask(this));
        if (this.activityRef != null) {
            this.activityRef.clear();
        }
        if (this.adController != null) {
            adController.onAdClosed();
        }
    }
}
