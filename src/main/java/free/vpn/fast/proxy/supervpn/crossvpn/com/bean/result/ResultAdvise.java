package free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result;

/**
 * Typed reply of a submitted advice; the caller reads nothing from it.
 */
public class ResultAdvise extends BaseResult {
}
