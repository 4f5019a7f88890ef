/*
 * Result wrapper for a list of ResultAppInfo entries; the reference is stored and returned as
 * given and is null until set.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result;

import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.ResultAppInfo;

import java.util.List;

public class ResultCollectApp extends BaseResult {
    private List<ResultAppInfo> result;

    public List<ResultAppInfo> getResult() {
        return result;
    }

    public void setResult(List<ResultAppInfo> result) {
        this.result = result;
    }


}
