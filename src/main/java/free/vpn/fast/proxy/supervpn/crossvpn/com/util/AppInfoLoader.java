/*
 * Builds the list shown for installed apps. It starts with four placeholder entries flagged
 * ad_type, then adds each launchable installed app other than this one, with its name, icon,
 * version and whether it counts as user-installed. init must run first to supply the Context and
 * PackageManager. Each loaded icon is also cached in ApplicationEx by package name.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import free.vpn.fast.proxy.supervpn.crossvpn.com.ApplicationEx;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 程序应用的工具类，采用单例模式实现
 */
public enum AppInfoLoader {
    INSTANCE;
    private Context mContext;
    private PackageManager mPackageManager;

    /**
     * 单例模式中获取唯一的AppInfoLoader实例对象
     *
     * @param mContext
     * @return
     */
    public AppInfoLoader init(Context mContext) {
        // Returns the same singleton so calls can be chained, as in
        // INSTANCE.init(ctx).getAppInfos(); a later init replaces the stored context.
        this.mContext = mContext;
        mPackageManager = mContext.getPackageManager();
        return INSTANCE;

    }

    // 获取手机上所有已安装的app
    public List<AppInfo> getAppInfos() {
        // Positions 0 to 3 always hold the ad_type placeholders, so real apps start at index 4.
        List<AppInfo> list = new ArrayList<>();

        AppInfo adAppInfo1 = new AppInfo();
        adAppInfo1.setFlag("ad_type");

        AppInfo adAppInfo2 = new AppInfo();
        adAppInfo2.setFlag("ad_type");

        AppInfo adAppInfo3 = new AppInfo();
        adAppInfo3.setFlag("ad_type");

        AppInfo adAppInfo4 = new AppInfo();
        adAppInfo4.setFlag("ad_type");

        list.add(adAppInfo1);
        list.add(adAppInfo2);
        list.add(adAppInfo3);
        list.add(adAppInfo4);


        // GET_UNINSTALLED_PACKAGES also asks for packages that were removed but whose data was
        // kept; the launch-intent check below drops any without a launchable activity.
        List<ApplicationInfo> ls = mPackageManager
                .getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (ApplicationInfo info : ls) {
            AppInfo tmpInfo = new AppInfo();

            String pkgName = info.packageName;
            // Skips this app itself and any package that has no launch intent.
            if (!mContext.getPackageName().equals(pkgName)) {
                Intent launchIntent = mContext.getPackageManager()
                        .getLaunchIntentForPackage(pkgName);
                if (launchIntent != null) {
                    tmpInfo.setPackagename(pkgName);
                    Drawable image = info.loadIcon(mPackageManager);
                    tmpInfo.setApp_icon(image);
                    tmpInfo.setApp_name(info.loadLabel(mPackageManager).toString());
                    try {
                        // If this lookup fails, the app is skipped entirely and its icon is not
                        // cached.
                        PackageInfo packageInfo = mPackageManager.getPackageInfo(
                                pkgName, 0);
                        tmpInfo.setApp_version(packageInfo.versionName);
                    }
                    catch (PackageManager.NameNotFoundException e) {
                        e.getMessage();
                        continue;
                    }
                    tmpInfo.setUserApp(isUserApp(info));
                    list.add(tmpInfo);
                    // The icon cache is filled as a side effect, keyed by package name, only for
                    // apps that made it into the list.
                    ApplicationEx.getInstance().putDrawable(pkgName, image);
                }
            }
        }
        return list;
    }


    /**
     * 判断是否是用户安装或更新过的app
     *
     * @param pInfo
     * @return 是用户安装和更新的app(true) 系统级app(false)
     */
    private boolean isUserApp(ApplicationInfo pInfo) {
        // True for non-system apps and for system apps that received an update. Example: a
        // preinstalled app that was later updated counts as a user app, while an untouched
        // preinstalled app returns false.
        return (((pInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) ||
                ((pInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0));

    }

}
