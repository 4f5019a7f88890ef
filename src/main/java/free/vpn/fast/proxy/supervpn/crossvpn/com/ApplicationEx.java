/*
 * Starts the shared services once per process in onCreate, then loads the installed-app list on
 * the task executor and loads it again whenever a package is added or removed. The static instance
 * is set first and is how other code reaches the session state, so getInstance returns null before
 * onCreate runs. Each load builds a new list and swaps it in rather than editing the old one. The
 * event centre tells listeners when a first load starts and ends, or when a reload has finished.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;

import com.app.vpn.VpnManager;
import com.norlanex.mdt.sdk.SdkInitCallback;
import com.norlanex.mdt.sdk.SdkInitializer;

import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.AppInfo;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.UserInfo;
import free.vpn.fast.proxy.supervpn.crossvpn.com.event.EventCenter;
import free.vpn.fast.proxy.supervpn.crossvpn.com.executor.TaskExecutor;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.AppInfoLoader;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.DeviceInfo;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.HttpTaskQueue;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The process: starts the executors, the event centre, the request queue and the VPN callbacks
 * once, loads the phone's apps for the home grid, and holds the session state, among it the
 * server area of the VPN.
 */
public class ApplicationEx extends Application {
    /**
     * Null until onCreate assigns it; there is one Application object per process.
     */
    private static ApplicationEx instance;
    private UserInfo userInfo;
    /**
     * OpenAppActivity sets this when a connection succeeds and compares it to skip reconnecting to
     * the same area.
     */
    private String vpnAreaCode;
    /**
     * Becomes true only in the SDK's onSuccess; it stays false after an init error.
     */
    private boolean adInitialized;
    private List<Activity> activities = new ArrayList<>();
    private List<AppInfo> appInfos = new ArrayList<>();
    /**
     * Icon cache keyed by package name; ConcurrentHashMap rejects null keys and values, so
     * putDrawable needs both to be non-null.
     */
    private Map<String, Drawable> drawables = new ConcurrentHashMap<>();

    public static ApplicationEx getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the services start, so anything they run that calls getInstance gets
        // this object.
        instance = this;
        // The executor must be ready before loadAppInfos below submits work to it.
        TaskExecutor.INSTANCE.initialization();
        EventCenter.initialization();
        DeviceInfo.init();
        HttpTaskQueue.INSTANCE.init();
        VpnManager.registerCallbacks();
        // False marks the first load, which raises the DATASTART and DATASUCCESS framework events
        // instead of the refilter event.
        loadAppInfos(false);
        // The ad SDK starts with the app's key; once it is up the home screen loads its ads
        // (custom event 110011).
        SdkInitializer.init(this, getString(R.string.ad_app_key), new SdkInitCallback() {
            @Override
            public void onSuccess() {
                adInitialized = true;
                EventCenter.riseCustomEvent(110011);
            }

            @Override
            public void onError(String code) {
                Logger.logError("ApplicationEx", "ad sdk init error " + code);
            }
        });
        // An app installed or removed later refilters the home grid (custom event 1012).
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, and the filter matches them only when it
        // names that scheme.
        filter.addDataScheme("package");
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadAppInfos(true);
            }
        }, filter);
    }

    private void loadAppInfos(final boolean refilter) {
        TaskExecutor.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                if (!refilter) {
                    EventCenter.riseFrameworkEvent(EventCenter.EVENT_DATASTART);
                }
                // Keep the current list so its ad views can be moved to the new one.
                List<AppInfo> old = appInfos;
                // Replaces the reference as a whole; callers still holding the old list from
                // getAppInfos keep reading the old entries.
                appInfos = AppInfoLoader.INSTANCE.init(ApplicationEx.this).getAppInfos();
                // A refilter keeps the ad views that the old list's four placeholders hold.
                for (int i = 0; i < 4 && i < old.size(); i++) {
                    // Assumes the new list has at least as many entries as are copied. On the
                    // first load the old list is the empty initial one, so nothing is copied; with
                    // an old list of 2 entries, indexes 0 and 1 are copied.
                    appInfos.get(i).setNativeAdView(old.get(i).getNativeAdView());
                }
                if (refilter) {
                    EventCenter.riseCustomEvent(1012);
                } else {
                    EventCenter.riseFrameworkEvent(EventCenter.EVENT_DATASUCCESS);
                }
            }
        });
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getVpnAreaCode() {
        return vpnAreaCode;
    }

    public void setVpnAreaCode(String vpnAreaCode) {
        this.vpnAreaCode = vpnAreaCode;
    }

    public boolean isAdInitialized() {
        return adInitialized;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Activity> getActivities() {
        return activities;
    }

    /**
     * Returns whichever list the latest load installed.
     */
    public List<AppInfo> getAppInfos() {
        return appInfos;
    }

    public void putDrawable(String packageName, Drawable icon) {
        drawables.put(packageName, icon);
    }

    public Drawable getDrawable(String packageName) {
        // The null guard is needed because ConcurrentHashMap.get throws on a null key; an unknown
        // package gives null.
        return packageName == null ? null : drawables.get(packageName);
    }
}
