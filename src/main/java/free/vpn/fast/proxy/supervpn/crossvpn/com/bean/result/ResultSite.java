/*
 * Result wrapper for a list of SiteInfo entries; getResult returns exactly the reference last set,
 * or null.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result;

import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.SiteInfo;

import java.util.List;

public class ResultSite extends BaseResult {

    private List<SiteInfo> result;

    public List<SiteInfo> getResult() {
        return result;
    }

    public void setResult(List<SiteInfo> result) {
        this.result = result;
    }
}
