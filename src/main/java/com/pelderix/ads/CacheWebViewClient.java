/*
 * Serves an ad page's web requests from files in the activity's cache directory when a matching
 * copy exists, and otherwise hands the request to WebView's default loading. The file is looked up
 * under a name derived from the URL, then under a name derived from the URL with "preload"
 * appended. It reads the shared activity reference from the InterstitialWebDelegate that owns it.
 */
package com.pelderix.ads;

import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norlanex.mdt.sdk.core.ConfigManager;

import java.io.File;
import java.io.FileInputStream;

class CacheWebViewClient extends WebViewClient {
    final InterstitialWebDelegate owner;

    CacheWebViewClient(InterstitialWebDelegate owner) {
        this.owner = owner;
    }

    // The page's bridge serves the ad server's own pages: a page from anywhere else is not loaded.
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return !url.startsWith(ConfigManager.getHost(view.getContext(), ConfigKey.sdk) + "/");
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, final String url) {
        Logger.log("response url:" + url);
        WebResourceResponse response;

        // Without a live activity there is no cache directory to search, so the request loads
        // normally.
        if (owner.activityRef.get() == null) {
            response = super.shouldInterceptRequest(view, url);
        } else {
            try {

                File cachedFile = new File(owner.activityRef.get().getCacheDir(), FileNameUtil.getFileName(url));
                File file = new File(owner.activityRef.get().getCacheDir(), FileNameUtil.getFileName(url + "preload"));
                // prefer the cached file, then the preloaded one
                if (cachedFile.exists()) {
                    // A regular cached copy wins even when a preloaded copy also exists.
                    file = cachedFile;
                } else if (!file.exists()) {
                    file = null;
                }
                // Reaching here with neither copy on disk falls back to the default load.
                if (file == null || !file.exists()) {
                    return super.shouldInterceptRequest(view, url);
                }

                FileInputStream stream = new FileInputStream(file);
                // The type comes from the URL's extension, so an unknown or missing extension
                // gives a null type, and the encoding is left null.
                String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                Logger.log("has cached file :" + url);
                // The stream is not closed here because WebView reads from it.
                response = new WebResourceResponse(mimeType, null, stream);
                return response;
            } catch (Exception e) {
                // An open failure, such as the file disappearing after the exists check, also
                // falls back to the default load.
                Logger.log("webView cache error", e);
                response = super.shouldInterceptRequest(view, url);
            }
        }
        return response;
    }
}
