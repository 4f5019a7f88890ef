/*
 * Getter/setter holder. OpenAppActivity fills app_id with the package name, together with
 * app_name, server_area_code and an app_collect_flag of "0", before DataSyncManager.restoreApp
 * stores it.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.bean.dao;

/**
 * Holder for one row of t_app_info. All fields are Strings, so the flag must be compared as text.
 */
public class AppBean {
    private String server_area_code;
    private String app_name;
    private String app_id;
    /**
     * Null unless set, so compare the literal first, for example "0".equals(flag).
     */
    private String app_collect_flag;

    public String getServer_area_code() {
        return server_area_code;
    }

    public void setServer_area_code(String server_area_code) {
        this.server_area_code = server_area_code;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_collect_flag() {
        return app_collect_flag;
    }

    public void setApp_collect_flag(String app_collect_flag) {
        this.app_collect_flag = app_collect_flag;
    }
}
