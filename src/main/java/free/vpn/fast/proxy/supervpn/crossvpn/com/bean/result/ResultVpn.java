/*
 * Parsed from the /vpnstart/init reply by AdBaseResultHandler and handed whole to connectVpn by
 * OpenAppActivity. Only ipAddress, sessionId and vpnKey have setters; the others come only from
 * parsing.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result;

/**
 * The VPN start reply: the obfuscation endpoint and parameters, the session and the OpenVPN config text.
 */
public class ResultVpn extends BaseResult {
    private String ipAddress;
    /**
     * An int, so it stays 0 when the reply omits it.
     */
    private int port;
    /**
     * Getter-only, so it is set only by parsing.
     */
    private String key;
    private String algorithmType;
    /**
     * Has a setter, so it can be replaced after parsing.
     */
    private String sessionId;
    private String vpnKey;

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public int getPort() {
        return port;
    }

    public String getKey() {
        return key;
    }

    public String getAlgorithmType() {
        return algorithmType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getVpnKey() {
        return vpnKey;
    }

    public void setVpnKey(String vpnKey) {
        this.vpnKey = vpnKey;
    }
}
