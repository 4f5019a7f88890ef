/*
 * Empty abstract parent of the result classes; it adds no members and only groups them by type.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result;

public abstract class BaseResult {
}
