/*
 * Result wrapper for a list of AdvertData; the list is null until setResult is called.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result;

import java.util.List;

public class AdvertResult extends BaseResult {

    private List<AdvertData> result;

    public List<AdvertData> getResult() {
        return result;
    }

    public void setResult(List<AdvertData> result) {
        this.result = result;
    }
}
