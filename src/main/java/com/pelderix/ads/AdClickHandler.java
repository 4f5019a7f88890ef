package com.pelderix.ads;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norlanex.mdt.sdk.SdkInitializer;
import com.norlanex.mdt.sdk.core.ConfigManager;
import com.norlanex.mdt.sdk.core.ConfigStore;
import com.norlanex.mdt.sdk.core.TaskScheduler;
import com.norlanex.mdt.sdk.http.HttpExecutor;
import com.norlanex.mdt.sdk.http.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public abstract class AdClickHandler {

    // Returns the gzip of the UTF-8 bytes, or null for a null or empty string
    private static byte[] gzipCompress(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(bos);
            gzip.write(text.getBytes("utf-8"));
            gzip.close();
        } catch (IOException e) {
            Logger.log("gzip compress error.", e);
        }
        return bos.toByteArray();
    }

    public static boolean canHandle(PlacementConfig adConfig, int pl) {
        return true;
    }

    public static void openLandingPage(Context context, String placementId, String adUrl, boolean isWebView, int type, String markePkg) {
        try {
            Logger.log("doClick,isWebView:" + isWebView);
            String activity;
            if (!isWebView) {
                if (type == 1) {
                    UrlHandler.openUrl(context, "market://details?id=" + markePkg);
                    SdkInitializer.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final WebView webView = new WebView(context);
                            webView.setWebViewClient(new WebViewClient() {
                                // market:// and intent:// links are reloaded as the Play Store web page
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    Logger.log("shouldOverrideUrlLoading:" + url);
                                    Uri uri = Uri.parse(url);
                                    String scheme = uri.getScheme();
                                    if (!"market".equals(scheme) && !"intent".equals(scheme)) {
                                        return false;
                                    }
                                    String query = uri.getEncodedQuery();
                                    Logger.log("query:" + query);
                                    webView.loadUrl("https://play.google.com/store/apps/details?" + query);
                                    return true;
                                }
                            });
                            webView.loadUrl(adUrl);
                        }
                    });
                    return;
                }
                activity = "com.norlanex.mdt.sdk.ad.AdtWebActivity";
            } else {
                activity = "com.norlanex.mdt.sdk.ad.appwallad.AppwallActivity";
            }
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName(context, activity));
            intent.putExtra("adurl", adUrl);
            intent.putExtra("placementId", placementId);
            intent.putExtra("type", "0");
            context.startActivity(intent);
        } catch (Throwable e) {
            Logger.log(String.format("open webview error url %s", adUrl), e);
        }
    }

    public static void handleAdClick(Context context, String placementId, AdData adData) {
        if (adData != null) {
            ClickDispatcher.getInstance().dispatch(context, adData, placementId);
        }
    }

    public static void uploadReport(Context context, String adType, String message, int code, String placementId, int kind, long elapsed, int priority, String adUnitId) {
        AdConfig config = ConfigStore.getConfig(context);
        if (config == null || config.getMr() == 0) {
            Logger.log("mr == 0 return");
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                String host = ConfigManager.getHost(context, ConfigKey.sdk);
                if (TextUtils.isEmpty(host)) {
                    Logger.log("host empty");
                    return;
                }
                String appKey = SdkInitializer.getAppKey(context);
                if (TextUtils.isEmpty(appKey)) {
                    Logger.log("appkey empty");
                    return;
                }
                DeviceProperties deviceInfo = DeviceProperties.getInstance(context);
                try {
                    ParamBuilder query = new ParamBuilder();
                    query.add("k", appKey).add("sdkv", "4.5.1").add("mn", "core").add("mv", 127)
                            .add("v", "2").add("t", "mr")
                            .add("ts", Long.toString(System.currentTimeMillis()));
                    String url = host + "/xr?" + query.build();
                    HttpRequest request = HttpRequest.post(url, deviceInfo.getHeaders(context), null);
                    String body = TextUtils.join("\u0001",
                            new Object[]{adType, message, code, placementId,
                                    kind, elapsed, adUnitId,
                                    priority, DeviceProperties.getInstance(context).get("gaid"), DeviceInfo.getSummary(context),
                                    Build.MANUFACTURER, Build.MODEL, Build.BRAND,
                                    Build.VERSION.SDK_INT});
                    request.setRequestBody(gzipCompress(body));
                    Logger.log(url);
                    Logger.log(body);
                    new HttpExecutor(request).execute(context);
                    Logger.log("RespMsg:" + request.getResponseMessage());
                } catch (Throwable e) {
                    Logger.log("upload error fail", e);
                }
            }
        };
        try {
            TaskScheduler.execute(task);
        } catch (Exception e) {
            Logger.log("execute error " + e.toString());
        }
    }
}
