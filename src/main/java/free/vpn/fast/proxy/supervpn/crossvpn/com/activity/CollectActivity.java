/*
 * Screen that shows the user's saved apps in a grid, with an advert banner above and a title
 * button that switches delete mode on and off. In delete mode, tapping an app removes it and
 * reloads the grid. Otherwise, tapping an app starts a VPN for the app's server area code:
 * activateVpn posts /vpnstart/init, ResultCallback turns the reply into a ResultVpn, and
 * connectVpn reports status to the handler field. The loading view stays up from the request until
 * the handler sees connected or not-connected, or the request fails, and tapping it stops the VPN.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.vpn.VpnManager;

import free.vpn.fast.proxy.supervpn.crossvpn.com.ApplicationEx;
import free.vpn.fast.proxy.supervpn.crossvpn.com.R;
import free.vpn.fast.proxy.supervpn.crossvpn.com.ads.AdCallback;
import free.vpn.fast.proxy.supervpn.crossvpn.com.ads.AdResultHandler;
import free.vpn.fast.proxy.supervpn.crossvpn.com.cache.DataCache;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.ADComPackage;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.AppInfo;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result.AdvertResult;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result.BaseResult;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result.ResultVpn;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.DataSyncManager;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.HttpTaskQueue;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.JsonUtil;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.Logger;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.RequestParams;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.ToastUtil;
import free.vpn.fast.proxy.supervpn.crossvpn.com.view.ScrollBanner;
import free.vpn.fast.proxy.supervpn.crossvpn.com.view.adapter.AppGridAdapter;
import free.vpn.fast.proxy.supervpn.crossvpn.com.view.loading.LoadingView;
import free.vpn.fast.proxy.supervpn.crossvpn.com.view.loading.LoadingViewImpl;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class CollectActivity extends BaseActivity implements View.OnClickListener {

    private View backButton;
    private ImageView backIcon;
    private TextView titleText;
    private ImageView rightIcon;
    private GridView gridView;
    private AppGridAdapter adapter;
    private ImageView vipIcon;
    /**
     * Shown by activateVpn and dismissed by the handler or by ResultCallback.onFailure.
     */
    protected LoadingView loadingView;

    // 删除标记，用于标记当前状态是删除状态还是完成状态
    private boolean deleteFlag;
    private AppInfo appInfo;
    /**
     * Set by selectApp before connecting, and read by the handler when the connection comes up.
     */
    String areaCode;
    String tag = CollectActivity.class.getSimpleName();
    /**
     * Receives VPN status from connectVpn, and msg.obj must be a VpnManager.StatusInfo. Only
     * LEVEL_CONNECTED records the area code as the VPN's area. Statuses other than connected and
     * not-connected leave the loading view showing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.logDebug(tag, "VPNStatus " + msg.toString());
            VpnManager.StatusInfo info = (VpnManager.StatusInfo) msg.obj;
            // Status is matched by enum constant name, ignoring case.
            if (info.status.name().compareToIgnoreCase("LEVEL_CONNECTED") == 0) {
                loadingView.dismiss();
                // Recording the area code lets selectApp skip a reconnect when the same area is
                // tapped again while connected.
                ApplicationEx.getInstance().setVpnAreaCode(areaCode);
            } else if (info.status.name().compareToIgnoreCase("LEVEL_NOTCONNECTED") == 0) {
                loadingView.dismiss();
                // String.format has no arguments here, so the literal text is shown as is.
                ToastUtil.showOffsetToast(activity, String.format("---vpn connect failed--"));
            }
        }
    };
    private ScrollBanner scrollBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collect_act);
        // Tapping the loading view stops the VPN, which lets the user cancel a connection that is
        // in progress.
        loadingView = new LoadingViewImpl(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VpnManager.stopVpn(CollectActivity.this.activity);
            }
        });
        // Runs after setContentView, because the lookups in initViews need the inflated layout.
        initViews();
    }

    private void initViews() {
        backButton = findViewById(R.id.search_title_back_ll);
        backIcon = (ImageView) findViewById(R.id.title_back_icon);
        titleText = (TextView) findViewById(R.id.title_content_tv);
        vipIcon = (ImageView) findViewById(R.id.vip_icon);
        rightIcon = (ImageView) findViewById(R.id.title_right_icon);
        // The right title icon is the delete-mode toggle, so it is made visible on this screen.
        rightIcon.setVisibility(View.VISIBLE);
        scrollBanner = findView(R.id.text_scrollbanner);
        gridView = findView(R.id.collect_gridView);

        titleText.setText(R.string.collect_title);
        // The adapter is created before loadApps, because loadApps writes into it.
        initAdapter();
        bindListeners();
        loadApps();
        loadAdverts();
    }

    private void initAdapter() {
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new AppGridAdapter(this, true);
        gridView.setAdapter(adapter);
        //item点击事件
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                AppInfo appInfo = (AppInfo) (parent.getAdapter().getItem(position));
                Logger.logDebug(tag, "*************----appInfo.getApp_name()=" + appInfo.getApp_name());
                // The same tap deletes in delete mode and connects otherwise.
                if (deleteFlag) {
                    //判断是否处于删除模式
                    deleteApp(appInfo.getPackagename(), position, appInfo.getServerAreaCode());
                } else {
                    //选中应用
                    selectApp(appInfo.getServerAreaCode(), appInfo);
                }
            }
        });
    }

    /**
     * 加载广告数据
     */
    private void loadAdverts() {
        // Adverts cached in DataCache are reused. A request is made only when the cache is empty,
        // and a non-empty reply replaces the cache, so later visits skip the request. A null or
        // empty reply changes neither the banner nor the cache.
        if(!DataCache.adverts.isEmpty()) {
            scrollBanner.setAdvertData(DataCache.adverts);
            scrollBanner.startScroll();
        } else {
            JSONObject params = RequestParams.buildUserDetailParams();
            Logger.logDebug(tag, "----获取轮播广告=" + params.toString());
            HttpTaskQueue.INSTANCE.addTask("/advert/searchAdvert", params, new AdResultHandler<AdvertResult>(this, true) {
                @Override
                public void onBusinessResult(AdvertResult response) {
                    if (response != null && response.getResult() != null
                            && !response.getResult().isEmpty()) {
                        Logger.logDebug(tag, "--轮播广告返回结果--");
                        scrollBanner.setAdvertData(response.getResult());
                        scrollBanner.startScroll();
                        DataCache.adverts.clear();
                        DataCache.adverts.addAll(response.getResult());
                    }
                }
            });
        }
    }

    /**
     * Reads the full app list from DataSyncManager each time instead of keeping a local copy.
     */
    private void loadApps() {
        List<AppInfo> appInfos = DataSyncManager.getInstance().getApps(this);
        adapter.setApps(appInfos);
    }


    private void bindListeners() {
        backButton.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        vipIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_title_back_ll:
                finish();
                break;
            case R.id.title_right_icon:
                // While delete mode is on, the icon shows ok_icon to finish. When it is off, the
                // icon shows rubbish_on. The adapter is told the new mode each time.
                deleteFlag = !deleteFlag;
                if (deleteFlag) {
                    rightIcon.setImageResource(R.mipmap.ok_icon);
                } else {
                    rightIcon.setImageResource(R.mipmap.rubbish_on);

                }
                Logger.logDebug(tag, "-----isDeleteFlag=" + deleteFlag);
                adapter.setEditMode(deleteFlag);
                break;
            case R.id.vip_icon:
                ToastUtil.showCenterResToast(this, R.string.coming_soon);
                break;
        }
    }

    private void deleteApp(String packName, int position, String areaCode) {
        // Deletes by package name, then reloads the whole list, so the grid always matches what
        // DataSyncManager holds.
        DataSyncManager.getInstance().deleteAppById(this, packName);
        List<AppInfo> appInfos = DataSyncManager.getInstance().getApps(this);
        adapter.setApps(appInfos);
    }

    /**
     * The area code is kept in a field so the handler can record it once connected. An empty area
     * code does nothing. The VPN's own area with connectionLevel 1 skips reconnecting.
     */
    private void selectApp(String areaCode, AppInfo appInfo) {
        this.appInfo = appInfo;
        this.areaCode = areaCode;
        if (!TextUtils.isEmpty(areaCode)
                && areaCode.equals(ApplicationEx.getInstance().getVpnAreaCode())
                && VpnManager.connectionLevel == 1) {
            // already connected for this area code, nothing to do
        } else if(!TextUtils.isEmpty(areaCode)){
            activateVpn(areaCode);
        }
    }

    /**
     * 激活vpn
     */
    private void activateVpn(final String areaCode) {
        // The loading view is shown before the request so the user sees progress through both the
        // HTTP call and the connect.
        loadingView.show();
        JSONObject jsonObject = RequestParams.buildVpnStartParams(areaCode);
        Logger.logDebug(tag, "--激活vpn上传参数--" + jsonObject);
        HttpTaskQueue.INSTANCE.addTask("/vpnstart/init", jsonObject, new ResultCallback<ResultVpn>() {
            @Override
            public void onBusinessResult(ResultVpn response) {
                if (response != null) {
                    Logger.logDebug(tag, String.format("---vpn接口激活成功%s应用成功--", areaCode));
                    // The screen's handler receives the VPN status messages.
                    connectVpn(areaCode, response, handler);
                }
            }
        });
    }

    /**
     * Adapts AdCallback to a typed result, finding T by reflection. For new
     * ResultCallback<ResultVpn>() {}, the anonymous class's generic superclass is
     * ResultCallback<ResultVpn>, so argument 0 is ResultVpn.class. If the direct superclass is not
     * parameterized, the lookup moves up one class. T must therefore be fixed by a subclass.
     */
    abstract class ResultCallback<T extends BaseResult> implements AdCallback {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(ADComPackage adcp) {
            // Only result code "000000" counts as success. Any other code goes to onFailure.
            if ("000000".equals(adcp.getResultCode())) {
                // 获取父类
                Type type = getClass().getGenericSuperclass();
                if (!(type instanceof ParameterizedType)) {
                    type = getClass().getSuperclass().getGenericSuperclass();
                }

                Class<?> resultClass = (Class<?>) ((ParameterizedType) type)
                        .getActualTypeArguments()[0];
                // A success code without business data is still treated as a failure.
                if (adcp.getBusinessData() == null) {
                    onFailure(adcp.getResultCode(), adcp.getResultMessage());
                } else {
                    // JsonUtil.toBean builds the business data into the resolved class before it
                    // is handed to onBusinessResult.
                    T response = (T) (JsonUtil.toBean(adcp.getBusinessData(), resultClass));
                    onBusinessResult(response);
                }
            } else {
                onFailure(adcp.getResultCode(), adcp.getResultMessage());
            }
        }

        @Override
        public void onFailure(String code, String message) {
            // Every failure dismisses the loading view and shows the same connect-failed toast,
            // whatever the code or message.
            loadingView.dismiss();
            ToastUtil.showOffsetToast(activity, String.format("---vpn connect failed--"));
        }

        public abstract void onBusinessResult(T response);
    }

}
