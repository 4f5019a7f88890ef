/*
 * Result wrapper for the list of ServerAreaData entries; getResult returns the reference last set,
 * or null.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result;

import java.util.List;

public class ServerAreaResult extends BaseResult {


    private List<ServerAreaData> result;

    public List<ServerAreaData> getResult() {
        return result;
    }

    public void setResult(List<ServerAreaData> result) {
        this.result = result;
    }
}
