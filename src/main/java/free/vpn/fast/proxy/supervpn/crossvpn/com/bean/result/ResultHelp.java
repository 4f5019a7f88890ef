/*
 * Result wrapper for a list of HelpInfo entries; getResult returns exactly the reference last set,
 * or null.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result;

import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.HelpInfo;

import java.util.List;

public class ResultHelp extends BaseResult {
    private List<HelpInfo> result;

    public List<HelpInfo> getResult() {
        return result;
    }

    public void setResult(List<HelpInfo> result) {
        this.result = result;
    }
}
