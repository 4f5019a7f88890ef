/*
 * Result wrapper for a list of MsgInfo entries; getResult returns exactly the reference last set,
 * or null.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result;

import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.MsgInfo;

import java.util.List;

public class ResultMsg extends BaseResult {
    private List<MsgInfo> result;

    public List<MsgInfo> getResult() {
        return result;
    }

    public void setResult(List<MsgInfo> result) {
        this.result = result;
    }
}
