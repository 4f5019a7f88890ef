/*
 * Lets a screen expose inner objects that EventCenter also offers each event to.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.event;

public interface ChildProvider {
    public Object[] getChildren();
}
