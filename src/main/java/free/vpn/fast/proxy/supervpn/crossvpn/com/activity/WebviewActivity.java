/*
 * Shows a web page in a WebView routed through a VPN server picked by area code, with a title bar
 * for back, forward, bookmarking, search and server choice. The URL and area code come from the
 * starting or a new intent and are normalized, then passed to loadUrlOrActivate. It loads the page
 * directly only when the VPN is already connected to that area; otherwise activateVpn posts a
 * start request, and BusinessCallback turns the reply into a ResultVpn handed to connectVpn. VPN
 * status then reaches vpnStatusHandler, which dismisses the loading view and loads htmlUrl.
 * WebView callbacks keep the address bar, bookmark icon, progress bar and arrows in step, and a
 * layout listener redraws when the content height changes.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.app.vpn.VpnManager;

import free.vpn.fast.proxy.supervpn.crossvpn.com.ApplicationEx;
import free.vpn.fast.proxy.supervpn.crossvpn.com.R;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.ADComPackage;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.dao.SiteBean;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result.BaseResult;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result.ResultVpn;
import free.vpn.fast.proxy.supervpn.crossvpn.com.cache.DataCache;
import free.vpn.fast.proxy.supervpn.crossvpn.com.event.ActivityTracker;
import free.vpn.fast.proxy.supervpn.crossvpn.com.event.EventListener;
import free.vpn.fast.proxy.supervpn.crossvpn.com.ads.AdCallback;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.CommonUtils;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.DataSyncManager;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.HttpTaskQueue;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.JsonUtil;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.Logger;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.RequestParams;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.ToastUtil;
import free.vpn.fast.proxy.supervpn.crossvpn.com.view.SearchPopupWindow;
import free.vpn.fast.proxy.supervpn.crossvpn.com.view.loading.LoadingView;
import free.vpn.fast.proxy.supervpn.crossvpn.com.view.loading.LoadingViewImpl;

import java.lang.reflect.ParameterizedType;

import org.json.JSONObject;

public class WebviewActivity extends BaseActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, EventListener.BundleEventListener {
    String logTag = WebviewActivity.class.getSimpleName();
    private ImageView        titleBackImage;
    private View             titleBackLayout;
    private ImageView        nationalFlagImage;
    private ImageView        collectImage;
    private View             collectLayout;
    private ImageView        forwardImage;
    private ImageView        backImage;
    private EditText         searchEditText;
    private ProgressBar      progressBar;
    private InputMethodManager inputMethodManager;
    private WebSettings       webSettings;
    /**
     * Address of the page being loaded, set each time a page starts; the bookmark button saves or
     * removes this value.
     */
    private String            webUrl;
    /**
     * Latest title from the page; it can still be null when the bookmark button is pressed, and
     * toggleCollect then stores an empty name.
     */
    private String            pageTitle;
    private View              webviewTitle;
    private View              backLayout;
    private View              forwardLayout;
    private ImageView         searchButton;
    //UI控件
    public  SearchPopupWindow searchPopup;
    //UI控件
    WebView      webView;
    /**
     * Area code of the VPN server this page must go through; an empty or null code makes
     * loadUrlOrActivate do nothing.
     */
    String       serverAreaCode;
    /**
     * Normalized address waiting to be loaded; the status handler loads it once the VPN reports a
     * result.
     */
    String       htmlUrl;
    private Context context;
    private View    rootView;
    protected LoadingView  loadingView;
    protected FrameLayout  contentView;
    /**
     * Height of the content view at the last global layout; zero means it has not been measured
     * yet.
     */
    protected int lastContentHeight = 0;
    /**
     * Stays false until the first post on the content view runs, so layout passes before the first
     * full layout are ignored.
     */
    private boolean layoutReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_act);
        searchPopup = new SearchPopupWindow(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Must be created before initViews, because initViews can reach activateVpn, which shows
        // this loading view at once.
        loadingView = new LoadingViewImpl(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing the loading view stops the VPN and sends message 123, which the status
                // handler takes as "just dismiss the loading view".
                VpnManager.stopVpn(activity.getApplicationContext());
                vpnStatusHandler.sendEmptyMessage(123);
            }
        });
        context = this;
        initViews();
        contentView = (FrameLayout) findViewById(android.R.id.content);
        contentView.post(new Runnable() {
            @Override
            public void run() {
                layoutReady = true;
                Logger.logDebug("BaseActivity", "content 布局完成--content.getHeight()=" + contentView.getHeight());
            }
        });
        // Registered after the post above, so early layout passes arrive while layoutReady is
        // still false and are skipped by onGlobalLayout.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Logger.logDebug("BaseActivity", "onGlobalLayout--content.getHeight()=" + contentView.getHeight());
        // Trace: the first ready pass stores, say, 1800; a later pass at 1700 differs by -100, so
        // refreshLayout runs; the stored height then becomes 1700. Any change, up or down,
        // triggers a redraw.
        if (layoutReady) {
            if (lastContentHeight == 0) {
                lastContentHeight = contentView.getHeight();
            } else if (contentView.getHeight() - lastContentHeight != 0) {
                refreshLayout();
            }
            lastContentHeight = contentView.getHeight();
        }
    }

    private void initViews() {
        rootView = findViewById(R.id.vpn_act_root_view);
        webView = (WebView) findViewById(R.id.webView);
        initWebView();
        titleBackLayout = findViewById(R.id.search_title_back_ll);
        titleBackImage = (ImageView) findViewById(R.id.search_title_imageView);
        titleBackImage.setImageResource(R.mipmap.title_back_arrow);
        nationalFlagImage = (ImageView) findViewById(R.id.national_flag);
        collectLayout = findViewById(R.id.search_title_right_view);
        collectImage = (ImageView) findViewById(R.id.search_title_right);
        collectImage.setImageResource(R.mipmap.collection_site);
        collectImage.setTag("website_not_collect");
        forwardImage = (ImageView) findViewById(R.id.page_forward_btn);
        backImage = (ImageView) findViewById(R.id.page_back_btn);
        searchEditText = (EditText) findViewById(R.id.title_search_et);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        searchButton = (ImageView) findViewById(R.id.search_btn);
        webviewTitle = findViewById(R.id.webview_title);
        backLayout = findViewById(R.id.back_ll);
        forwardLayout = findViewById(R.id.forward_ll);
        // The page address and server area come only from intent extras; a missing extra leaves
        // the field null.
        htmlUrl = getIntent().getStringExtra("activity_param_key");
        serverAreaCode = getIntent().getStringExtra("serverAreaCode");
        Logger.logDebug(logTag, "--serverAreaCode=" + serverAreaCode);
        Logger.logDebug(logTag, "--用户输入的-htmlUrl=" + htmlUrl);
        nationalFlagImage.setImageResource(DataCache.getFlagResId(serverAreaCode));
        htmlUrl = CommonUtils.normalizeUrl(htmlUrl);
        Logger.logDebug(logTag, "---实际加载的地址-htmlUrl=" + htmlUrl);
        bindListeners();
        // Listeners are bound before loading, so the title bar already works while the VPN is
        // being started.
        loadUrlOrActivate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.logDebug(logTag, "---onResume()--");
        ActivityTracker.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.logDebug(logTag, "---onPause()--");
        ActivityTracker.onActivityPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Repeats the intent parsing from initViews for a new intent sent to this same instance,
        // then runs the same load-or-activate step without rebinding listeners.
        super.onNewIntent(intent);
        Logger.logDebug(logTag, "---onNewIntent()--");
        htmlUrl = intent.getStringExtra("activity_param_key");
        serverAreaCode = intent.getStringExtra("serverAreaCode");
        Logger.logDebug(logTag, "--serverAreaCode=" + serverAreaCode);
        Logger.logDebug(logTag, "--用户输入的-htmlUrl=" + htmlUrl);
        nationalFlagImage.setImageResource(DataCache.getFlagResId(serverAreaCode));
        htmlUrl = CommonUtils.normalizeUrl(htmlUrl);
        Logger.logDebug(logTag, "---实际加载的地址-htmlUrl=" + htmlUrl);
        loadUrlOrActivate();
    }

    private void bindListeners() {
        /**
         * 绑定监听
         */
        titleBackLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        forwardLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        nationalFlagImage.setOnClickListener(this);
        searchEditText.clearFocus();
        // With focus off, tapping the field does not raise the keyboard; the click opens the
        // search popup instead.
        searchEditText.setFocusable(false);
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title bar stays hidden while the popup is open; onEventWithData makes it
                // visible again.
                webviewTitle.setVisibility(View.INVISIBLE);
                searchPopup.show(WebviewActivity.this, serverAreaCode);
                Logger.logDebug(logTag, "--searchEditText--setOnClickListener");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.logDebug(logTag, "--onKeyDown---" + keyCode);
        boolean isBack = false;
        // Back steps through the WebView history first; only when there is none does the key fall
        // through to the normal behaviour, which can close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            isBack = true;
        } else {
            isBack = super.onKeyDown(keyCode, event);
        }
        return isBack;
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Blank content is loaded and the history cleared before the view is detached and
            // destroyed. Setting the field to null afterwards matters, because the status handler
            // checks webView for null before loading.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
        // The layout listener is removed only here, so it keeps firing for as long as the screen
        // exists.
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webSettings = webView.getSettings();
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        /**
         * 打开JavaScript支持
         */
        webSettings.setJavaScriptEnabled(true);
        /**
         * 禁止缩放
         */
        webSettings.setSupportZoom(false);
        /**
         * 启用javascript支持除外，还需要设置下面这个property ，则可以启用javascript window.open功能
         */
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed content mode exists only from Lollipop on, so older releases skip this
            // call.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 排版适应屏幕
        webSettings.setAllowContentAccess(true); // 是否可访问Content Provider的资源
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不要使用web本地缓存
        // One dialog is built here and reused for every JavaScript alert. It is not cancelable, so
        // the only way out is the OK button, which confirms the alert.
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setCancelable(false)
                .create();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The bookmark icon is reset from the stored sites for each new address, so it
                // matches the page even after redirects or link clicks.
                updateCollectState(url);
                webUrl = url;
                searchEditText.setText(webUrl);
                Logger.logDebug(logTag, "开始加载了-webUrl=" + webUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The arrow icons are refreshed only when a load finishes, because only then does
                // canGoBack and canGoForward reflect the new page.
                updateNavigationIcons();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
                Logger.logDebug(logTag, "-----加载失败-webUrl------");
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(WebviewActivity.this);
                builder.setMessage("ssl certificate validation failure");
                // A page whose certificate fails is never loaded: each button cancels it.
                builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        boolean isup = false;
                        // The system Back key on the dialog also cancels the request; only the
                        // key's release is handled, so one press cancels once.
                        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                            handler.cancel();
                            dialog.dismiss();
                            isup = true;
                        }
                        return isup;
                    }
                });
                builder.create().show();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                pageTitle = title;
                Logger.logDebug(logTag, "标题在这里--title=" + title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Logger.logDebug(logTag, "onProgressChanged--newProgress=" + newProgress);
                // The bar hides only at exactly 100; any lower value shows it again, so a new load
                // brings it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
                view.requestFocus();
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                alertDialog.setTitle("提示");
                alertDialog.setMessage(message);
                // The button listener is replaced on every alert, so confirm always goes to the
                // result of the most recent alert.
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        result.confirm();
                    }
                });
                alertDialog.show();
                // Returning true tells the WebView this alert is handled here, so it waits for
                // result.confirm() and does not show its own dialog.
                return true;
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                Logger.logDebug(logTag, "onConsoleMessage--message=" + message + "----lineNumber="
                        + lineNumber + "-----sourceID=" + sourceID);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_title_back_ll:
                finish();
                break;
            case R.id.search_title_right_view:
                // Uses the address and title captured by the WebView callbacks, not the text in
                // the search field.
                toggleCollect(webUrl, pageTitle);
                break;
            // 前进
            case R.id.forward_ll:
                goForward();
                break;
            case R.id.back_ll:
                goBackOrFinish();
                break;
            case R.id.search_btn:
                hideKeyboard();
                // Whatever was typed is normalized and loaded by the same load-or-activate path as
                // an intent address.
                search(searchEditText.getText().toString());
                break;
            case R.id.national_flag:
                openServerList(serverAreaCode);
                break;
            default:
                break;
        }
    }

    /**
     * The image tag holds the state that toggleCollect reads back, so the image and the tag must
     * always change together.
     */
    private void setCollectState(boolean collected) {
        Logger.logDebug(logTag, "---setCollectImage--flag=" + collected);
        if (collected) {
            collectImage.setImageResource(R.mipmap.collection_site_ok);
            collectImage.setTag("website_collected");
        } else {
            collectImage.setImageResource(R.mipmap.collection_site);
            collectImage.setTag("website_not_collect");
        }
    }

    private void goForward() {
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    private void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private void toggleCollect(String url, String pageTitle) {
        // An empty address does nothing, so the button has no effect before the first page starts.
        if (!TextUtils.isEmpty(url)) {
            if (pageTitle == null) {
                pageTitle = "";
            }
            // The tag, not the stored data, picks the branch; it is kept current by
            // updateCollectState whenever a page starts.
            if ("website_collected".equals(collectImage.getTag())) {
                //删除收藏
                DataSyncManager.getInstance().deleteSiteByUrl(this, url);
                setCollectState(false);
            } else if ("website_not_collect".equals(collectImage.getTag())) {
                //添加收藏
                SiteBean siteBean = new SiteBean();
                siteBean.setArea_code("");
                siteBean.setLogo_url("");
                siteBean.setSite_collect_flag("0");
                siteBean.setSite_id("");
                siteBean.setSite_name(pageTitle);
                siteBean.setUrl(url);
                DataSyncManager.getInstance().restoreSite(this, siteBean);
                setCollectState(true);
            }
        }
    }

    @Override
    public void onEventWithData(int event, int position, Bundle bundle, Object tag) {
        Logger.logDebug(logTag, "---evnet=" + event);
        webviewTitle.setVisibility(View.VISIBLE);
    }

    private void hideKeyboard() {
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }

    private void updateCollectState(String urlStr) {
        // A null address is counted as an empty string, so the lookup never gets null; a count of
        // zero clears the icon and any other count sets it.
        urlStr = urlStr == null ? "" : urlStr;
        int siteCounts = DataSyncManager.getInstance().countSitesByUrl(this, urlStr);
        if (siteCounts == 0) {
            setCollectState(false);
        } else {
            setCollectState(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 101 with result 102 changes the server. Just the flag and area code are
        // updated; the current page is not reloaded until the next search or intent.
        if (101 == requestCode && 102 == resultCode) {
            Bundle bundle = data.getExtras();
            serverAreaCode = bundle.getString("result");
            nationalFlagImage.setImageResource(DataCache.getFlagResId(serverAreaCode));
            Logger.logDebug(logTag, "--onActivityResult--" + serverAreaCode);
        }
    }

    private void updateNavigationIcons() {
        // Guards against calls after onDestroy has set webView to null.
        if (null != webView && null != backImage) {
            if (webView.canGoBack()) {
                backImage.setImageResource(R.mipmap.previous_page);
            } else {
                backImage.setImageResource(R.mipmap.previous_page_unable);
            }
            if (webView.canGoForward()) {
                forwardImage.setImageResource(R.mipmap.next_page_able);
            } else {
                forwardImage.setImageResource(R.mipmap.next_page);
            }
        } else {
            Logger.logDebug(logTag, "--setIcon--mWebView == null || pageBackImage == null");
        }
    }

    /**
     * 加载网页前，先判定连接的服务器地址，如果已连接当前国家的服务器则直接加载网页，否则先激活vpn
     */
    private void loadUrlOrActivate() {
        // Example: area "US", app VPN area "US" and connection level 1 loads the page at once.
        // Area "JP" with VPN on "US" starts the VPN instead, and the page loads from the status
        // handler.
        if (!TextUtils.isEmpty(serverAreaCode) && serverAreaCode.equals(ApplicationEx.getInstance().getVpnAreaCode())
                && VpnManager.connectionLevel == 1) {
            webView.loadUrl(htmlUrl);
        } else if (!TextUtils.isEmpty(serverAreaCode)) {
            activateVpn();
        }
    }

    /**
     * Loads what was typed, through the VPN of the current area.
     */
    private void search(String url) {
        htmlUrl = CommonUtils.normalizeUrl(url);
        loadUrlOrActivate();
    }

    private void activateVpn() {
        loadingView.show();
        // The request carries only what RequestParams builds from the area code; the reply comes
        // back through BusinessCallback below.
        JSONObject jsonObject = RequestParams.buildVpnStartParams(serverAreaCode);
        Logger.logDebug(logTag, "--激活vpn上传参数--" + jsonObject);
        HttpTaskQueue.INSTANCE.addTask("/vpnstart/init", jsonObject, new BusinessCallback<ResultVpn>() {
            @Override
            public void onSuccess(ResultVpn result) {
                if (result != null) {
                    Logger.logDebug(logTag, String.format("---vpn接口激活成功%s应用成功--", serverAreaCode));
                    // Status updates for this connection go to vpnStatusHandler, which finishes
                    // the page load.
                    connectVpn(serverAreaCode, result, vpnStatusHandler);
                    // The shared interstitial is shown only if it exists and reports ready;
                    // otherwise no ad is shown.
                    if (MainActivity.homeInterstitialAd != null && MainActivity.homeInterstitialAd.isReady()) {
                        MainActivity.homeInterstitialAd.show(WebviewActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Message 123 only dismisses the loading view; every other message must carry a
     * VpnManager.StatusInfo in obj, which is read without a null check.
     */
    Handler vpnStatusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.logDebug(logTag, "VPNStatus " + msg.toString());
            if (msg.what == 123) {
                loadingView.dismiss();
            } else {
                VpnManager.StatusInfo statusInfo = (VpnManager.StatusInfo) msg.obj;
                // Status names are matched by text, ignoring case, rather than by enum constant.
                if (statusInfo.status.name().compareToIgnoreCase("LEVEL_CONNECTED") == 0) {
                    loadingView.dismiss();
                    // Records the new area as the app's VPN area, so a later loadUrlOrActivate for
                    // the same area, at connection level 1, loads directly.
                    ApplicationEx.getInstance().setVpnAreaCode(serverAreaCode);
                    if (webView != null) {
                        webView.loadUrl(htmlUrl);
                    }
                    reportConnected(statusInfo.serverId);
                } else if (statusInfo.status.name().compareToIgnoreCase("LEVEL_NOTCONNECTED") == 0) {
                    // The loading view stays up on this status, so the user can still dismiss it
                    // by tapping it.
                    reportDisconnected(2, statusInfo.status.name(), statusInfo.serverId);
                } else if (statusInfo.status.name().compareToIgnoreCase("LEVEL_CONNECTING_NO_SERVER_REPLY_YET") == 0 ||
                        statusInfo.status.name().compareToIgnoreCase("LEVEL_NONETWORK") == 0) {
                    // 连接中或无网络时不处理
                } else if (statusInfo.status.name().compareToIgnoreCase("LEVEL_AUTH_FAILED") == 0) {
                    loadingView.dismiss();
                    // On an authentication failure the page is still loaded, then the VPN is
                    // stopped, so the page may load without the chosen server.
                    ToastUtil.showOffsetToast(activity, activity.getString(R.string.server_error_msg));
                    if (webView != null) {
                        webView.loadUrl(htmlUrl);
                    }
                    VpnManager.stopVpn(activity.getApplicationContext());
                    reportDisconnected(0, statusInfo.status.name(), statusInfo.serverId);
                } else {
                    // Any other status counts as a failure: the loading view closes, an error is
                    // shown and the page is loaded anyway, but the VPN is left running.
                    loadingView.dismiss();
                    ToastUtil.showOffsetToast(activity, activity.getString(R.string.server_error_msg));
                    if (webView != null) {
                        webView.loadUrl(htmlUrl);
                    }
                    reportDisconnected(0, statusInfo.status.name(), statusInfo.serverId);
                }
            }
        }
    };

    /**
     * Adapts the generic ad-style callback to a typed result: a reply with code "000000" and
     * business data is parsed into T and passed to onSuccess(T); anything else goes to onFailure.
     */
    abstract class BusinessCallback<T extends BaseResult> implements AdCallback {
        public abstract void onSuccess(T data);

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(ADComPackage adcPackage) {
            if ("000000".equals(adcPackage.getResultCode())) {
                Class<T> clazz;
                // For an anonymous subclass such as new BusinessCallback<ResultVpn>() {}, the
                // generic superclass is BusinessCallback<ResultVpn>, so the first type argument
                // gives ResultVpn.class. The other branch reads one level higher for a deeper
                // subclass.
                if (getClass().getGenericSuperclass() instanceof ParameterizedType) {
                    clazz = (Class<T>) (((ParameterizedType) (getClass().getGenericSuperclass())).getActualTypeArguments()[0]);
                } else {
                    clazz = (Class<T>) ((ParameterizedType) getClass().getSuperclass().getGenericSuperclass()).getActualTypeArguments()[0];
                }
                // A success code without business data is treated as a failure, so onSuccess(T)
                // only ever gets parsed data.
                if (adcPackage.getBusinessData() == null) {
                    onFailure(adcPackage.getResultCode(),adcPackage.getResultMessage());
                } else {
                    onSuccess(JsonUtil.toBean(adcPackage.getBusinessData(), clazz));
                }
            } else {
                onFailure(adcPackage.getResultCode(),adcPackage.getResultMessage());
            }
        }

        @Override
        public  void onFailure(String errorCode, String errorMessage){
            // Failure closes the loading view and shows the generic server error; the page is not
            // loaded and the VPN is not started.
            loadingView.dismiss();
            ToastUtil.showOffsetToast(activity, activity.getString(R.string.server_error_msg));
        }
    }

    private void refreshLayout(){
        Logger.logDebug(logTag,"虚拟键发生变化，重新绘制view");
        // Only the root view is invalidated; there is no relayout or resize of the WebView.
        rootView.invalidate();
    }
}
