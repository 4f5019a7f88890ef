/*
 * Mutable holder that the app loader fills and the grid and favourites read. Besides installed-app
 * data, an ad-slot entry carries the NativeAdView that ApplicationEx copies across reloads.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.bean;

import android.graphics.drawable.Drawable;
import com.norlanex.mdt.sdk.ad.nativead.NativeAdView;

/**
 * One app of the home grid or the favourites; a flag of "ad_type" marks a native ad slot.
 */
public class AppInfo {
    private String flag;
    private String packagename;
    private String app_name;
    /**
     * Icon loaded with the entry; ApplicationEx also caches icons by package name.
     */
    private Drawable app_icon;
    /**
     * Write-only here: no getter reads it back.
     */
    private String app_version;
    /**
     * False unless the loader sets it.
     */
    private boolean userApp;
    /**
     * Null unless set; not filled by the constructor.
     */
    private String serverAreaCode;
    /**
     * Null for ordinary apps. On a reload, ApplicationEx copies this from the first four entries
     * of the old list to the new list.
     */
    private NativeAdView nativeAdView;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public Drawable getApp_icon() {
        return app_icon;
    }

    public void setApp_icon(Drawable app_icon) {
        this.app_icon = app_icon;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public boolean isUserApp() {
        return userApp;
    }

    public void setUserApp(boolean userApp) {
        this.userApp = userApp;
    }

    public String getServerAreaCode() {
        return serverAreaCode;
    }

    public void setServerAreaCode(String serverAreaCode) {
        this.serverAreaCode = serverAreaCode;
    }

    public NativeAdView getNativeAdView() {
        return nativeAdView;
    }

    public void setNativeAdView(NativeAdView nativeAdView) {
        this.nativeAdView = nativeAdView;
    }
}
