/*
 * Getter-only: nothing here assigns the three fields, so they are null unless filled reflectively,
 * and nothing checks that appId names an installed package.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.bean;

/**
 * One favourite app as the server lists it: the package name, the app's name and its area.
 */
public class ResultAppInfo {
    private String appId;
    private String appName;
    private String serverAreaCode;

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getServerAreaCode() {
        return serverAreaCode;
    }
}
