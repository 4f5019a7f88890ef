/*
 * Result with two String fields, upgrade mode and app version, stored verbatim with no parsing or
 * comparison; both are null until set.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result;

public class ResultUpgrade extends BaseResult {

    private String upgradeMode;

    private String appVersion;


    public String getUpgradeMode() {
        return upgradeMode;
    }

    public void setUpgradeMode(String upgradeMode) {
        this.upgradeMode = upgradeMode;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
