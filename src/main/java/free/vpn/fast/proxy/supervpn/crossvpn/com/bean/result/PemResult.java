/*
 * Holds three String values, pemFlag, pemVersion and pemValue, each exposed through a getter and a
 * setter. All three are null until set, and nothing is checked or converted here.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result;

public class PemResult extends BaseResult {


    private String pemFlag;
    private String pemVersion;
    private String pemValue;

    public String getPemFlag() {
        return pemFlag;
    }

    public void setPemFlag(String pemFlag) {
        this.pemFlag = pemFlag;
    }

    public String getPemVersion() {
        return pemVersion;
    }

    public void setPemVersion(String pemVersion) {
        this.pemVersion = pemVersion;
    }

    public String getPemValue() {
        return pemValue;
    }

    public void setPemValue(String pemValue) {
        this.pemValue = pemValue;
    }
}
