/*
 * Reads the package, app name and area from the intent extras, then calls connectOrOpen at once
 * and again from the open button. connectOrOpen opens the app directly when the session area
 * equals this one and VpnManager.connectionLevel is 1. Otherwise it shows the loading view, queues
 * a /vpnstart/init request and hands the reply to connectVpn together with vpnStatusHandler. That
 * handler receives the VPN status messages: a connected status stores the area and opens the app,
 * waiting statuses keep the loading view, and any other status shows a toast and reports a
 * disconnect. A result from the server list replaces areaCode for the next connect.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.vpn.VpnManager;

import free.vpn.fast.proxy.supervpn.crossvpn.com.ApplicationEx;
import free.vpn.fast.proxy.supervpn.crossvpn.com.R;
import free.vpn.fast.proxy.supervpn.crossvpn.com.ads.AdBaseResultHandler;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.dao.AppBean;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result.ResultVpn;
import free.vpn.fast.proxy.supervpn.crossvpn.com.cache.DataCache;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.DataSyncManager;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.HttpTaskQueue;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.RequestParams;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.ToastUtil;
import free.vpn.fast.proxy.supervpn.crossvpn.com.view.loading.LoadingView;
import free.vpn.fast.proxy.supervpn.crossvpn.com.view.loading.LoadingViewImpl;

/**
 * Opens one app of the home grid through the VPN: shows the app and its server area, connects the
 * area unless it is already connected, then launches the app and keeps it in the favourites. The
 * flag picks another area.
 */
public class OpenAppActivity extends BaseActivity implements View.OnClickListener {
    private String packageName;
    private String appName;
    private String areaCode;
    private ImageView flagImage;
    private LoadingView loadingView;

    /**
     * Receives two kinds of message: what 123 from the loading view's cancel, and for any other
     * what a VpnManager.StatusInfo in obj. Each message first dismisses the loading view.
     */
    private Handler vpnStatusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadingView.dismiss();
            // 123 is sent only by the cancel callback after it has stopped the VPN, so all that is
            // left to do is close the loading view.
            if (msg.what == 123) {
                return;
            }
            // Any message other than 123 must carry a StatusInfo, or this cast fails.
            VpnManager.StatusInfo statusInfo = (VpnManager.StatusInfo) msg.obj;
            String status = statusInfo.status.name();
            if ("LEVEL_CONNECTED".equals(status)) {
                // The area is stored before openApp, so a later connectOrOpen for the same area
                // can skip the request.
                ApplicationEx.getInstance().setVpnAreaCode(areaCode);
                reportConnected(statusInfo.serverId);
                openApp();
            } else if ("LEVEL_CONNECTING_NO_SERVER_REPLY_YET".equals(status)
                    || "LEVEL_NONETWORK".equals(status)) {
                // Shows the loading view again after the dismiss above, so a waiting status keeps
                // the spinner up.
                loadingView.show();
            } else {
                ToastUtil.showOffsetToast(activity, getString(R.string.server_error_msg));
                if ("LEVEL_AUTH_FAILED".equals(status)) {
                    VpnManager.stopVpn(getApplicationContext());
                }
                // The first argument is 2 for LEVEL_NOTCONNECTED and 0 for every other status, so
                // LEVEL_AUTH_FAILED reports 0.
                reportDisconnected("LEVEL_NOTCONNECTED".equals(status) ? 2 : 0, status, statusInfo.serverId);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_app_act);
        Bundle extras = getIntent().getExtras();
        // The activity must be started with extras; getExtras would otherwise return null and
        // these reads would throw.
        packageName = extras.getString("activity_param_packagename_key");
        appName = extras.getString("activity_param_appname_key");
        areaCode = extras.getString("activity_param_key_area_code");
        ((ImageView) findViewById(R.id.app_icon)).setImageDrawable(ApplicationEx.getInstance().getDrawable(packageName));
        ((TextView) findViewById(R.id.app_name)).setText(appName);
        flagImage = (ImageView) findViewById(R.id.national_flag);
        flagImage.setImageResource(DataCache.getFlagResId(areaCode));
        flagImage.setOnClickListener(this);
        findViewById(R.id.search_title_back_ll).setOnClickListener(this);
        findViewById(R.id.open_app_btn).setOnClickListener(this);
        // Cancelling stops the VPN and then sends message 123 to the handler, which only dismisses
        // the view.
        loadingView = new LoadingViewImpl(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VpnManager.stopVpn(getApplicationContext());
                vpnStatusHandler.sendEmptyMessage(123);
            }
        });
        // Connects or opens as soon as the screen appears, without waiting for a tap.
        connectOrOpen();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_title_back_ll:
                finish();
                break;
            case R.id.national_flag:
                openServerList(areaCode);
                break;
            case R.id.open_app_btn:
                connectOrOpen();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 101 with result 102 carries a chosen area under "result"; any other result
        // keeps the current area.
        if (101 == requestCode && 102 == resultCode) {
            areaCode = data.getExtras().getString("result");
            // Only the flag changes here; the new area is connected on the next connectOrOpen.
            flagImage.setImageResource(DataCache.getFlagResId(areaCode));
        }
    }

    private void connectOrOpen() {
        // A null or empty area does nothing, and no loading view is shown.
        if (TextUtils.isEmpty(areaCode)) {
            return;
        }
        // With session area "US", this area "US" and connectionLevel 1, the app opens at once;
        // with this area "JP" a new start request is queued.
        if (areaCode.equals(ApplicationEx.getInstance().getVpnAreaCode()) && VpnManager.connectionLevel == 1) {
            openApp();
            return;
        }
        // The view is shown before queuing; the status handler or onFailure dismisses it.
        loadingView.show();
        HttpTaskQueue.INSTANCE.addTask("/vpnstart/init", RequestParams.buildVpnStartParams(areaCode),
                new AdBaseResultHandler<ResultVpn>() {
                    @Override
                    public void onBusinessResult(ResultVpn result) {
                        // The handler is passed on so that the status messages of this connection
                        // reach vpnStatusHandler.
                        connectVpn(areaCode, result, vpnStatusHandler);
                        // Shows the interstitial only when MainActivity has one loaded and ready;
                        // otherwise nothing is shown.
                        if (MainActivity.homeInterstitialAd != null && MainActivity.homeInterstitialAd.isReady()) {
                            MainActivity.homeInterstitialAd.show(OpenAppActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(String resultCode, String resultMessage) {
                        // A failed start request ends the wait here, since no status message will
                        // follow.
                        loadingView.dismiss();
                        ToastUtil.showOffsetToast(activity, getString(R.string.server_error_msg));
                    }
                });
    }

    /**
     * Keeps the app in the favourites under this area, then launches it.
     */
    private void openApp() {
        DataSyncManager sync = DataSyncManager.getInstance();
        // A count of 0 inserts a row. An existing row for this package and area is left alone, and
        // the same package under another area gets a row of its own.
        if (sync.countAppsByIdAndArea(this, packageName, areaCode) == 0) {
            AppBean app = new AppBean();
            app.setApp_id(packageName);
            app.setApp_name(appName);
            app.setServer_area_code(areaCode);
            // AppBean stores the flag as text, so the value is the string "0".
            app.setApp_collect_flag("0");
            sync.restoreApp(this, app);
        }
        // The app is launched whether or not a row was just added.
        launchPackage(packageName);
    }
}
