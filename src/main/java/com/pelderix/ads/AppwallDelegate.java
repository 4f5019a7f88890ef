/*
 * Drives the app-wall activity. open fills the screen with a white container and finds the wall's
 * listener by the intent's placement id. It then loads the intent's ad URL in a full-size WebView,
 * with a close mark in the top right corner. Without a URL it sends "2010" and finishes. Web links
 * stay in the WebView, while other links go to UrlHandler and end the activity.
 */
package com.pelderix.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.norlanex.mdt.sdk.ad.AdEvent;
import com.norlanex.mdt.sdk.ad.appwallad.AppwallListener;
import com.norlanex.mdt.sdk.ad.videoad.view.DrawCrossMarkView;

public class AppwallDelegate implements AdEvent {
  private RelativeLayout container;
  private String placementId;
  /**
   * Package-visible; null when no listener is registered for the placement.
   */
  AppwallListener listener;

  @Override
  public void open(final Activity activity) {
    Logger.d("AppwallActivityEvent onCreate");

    container = new RelativeLayout(activity);
    container.setBackgroundColor(Color.WHITE);
    container.removeAllViews();
    activity.setContentView(container);

    placementId = activity.getIntent().getStringExtra("placementId");
    // The listener is read once at open, so one set later for this id is not seen by this page.
    listener = AppwallManager.getInstance().getListener(placementId);
    String adUrl = activity.getIntent().getStringExtra("adurl");
    if (!TextUtils.isEmpty(adUrl)) {
      loadAdUrl(activity, adUrl);
    } else {
      if (this.listener != null) {
        listener.onError("2010");
      }
      Logger.d("empty adurl");
      activity.finish();
    }
  }

  @Override
  public void handleBack(Activity activity) {
    // This only notifies the listener; the activity is not finished here.
    if (listener != null) {
      listener.onClosed();
    }
  }

  @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
  private void loadAdUrl(final Activity a, final String adUrl) {
    WebView webView = new WebView(a);
    webView.getSettings().setAllowContentAccess(true);
    webView.getSettings().setAllowFileAccess(false);
    webView.getSettings().setJavaScriptEnabled(true);
    // Clearing with true also removes cached disk files, so each wall loads its page fresh.
    webView.clearCache(true);
    webView.getSettings().setDomStorageEnabled(true);
    webView.getSettings().setBuiltInZoomControls(true);
    webView.getSettings().setDatabaseEnabled(true);
    webView.setWebViewClient(new WebViewClient(){
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.d("shouldOverrideUrlLoading:"+url);
        // Returning false lets the WebView load web URLs itself. Anything else is handed to
        // UrlHandler, and the wall closes.
        if(UrlHandler.isWebUrl(url)){
          return false;
        }else{
          UrlHandler.openUrl(a,url);
          a.finish();
          return true;
        }
      }
    });
    webView.setWebChromeClient(new WebChromeClient());
    // The page sees this as its sdk object. Its close finishes the activity without telling the
    // listener, unlike the close mark.
    webView.addJavascriptInterface(new AdJsInterface(a, placementId) {
      @JavascriptInterface
      public void close() {
        a.finish();
      }
    },"sdk");
    container.addView(webView);
    // This is set after addView, because the view has no layout params until the container gives
    // it default ones.
    webView.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
    webView.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;

    DrawCrossMarkView drawCrossMarkView = new DrawCrossMarkView(a, Color.BLACK);
    container.addView(drawCrossMarkView);
    drawCrossMarkView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if (listener != null) {
          listener.onClosed();
        }
        a.finish();
      }
    });
    // The mark's square size is 20 dp in pixels, so it scales with screen density. The margin of
    // 30 below is in raw pixels.
    float density = DrawCrossMarkView.dpToPx(a, 20f);
    int w = (int) density;
    int h = (int) density;

    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    int margin = 30;
    lp.setMargins(margin, margin, margin, margin);
    drawCrossMarkView.setLayoutParams(lp);

    webView.loadUrl(adUrl);

    Logger.d("loadUrl:"+adUrl);

    // Bringing the mark to the front keeps it above the page so it stays clickable.
    drawCrossMarkView.bringToFront();
  }
}
