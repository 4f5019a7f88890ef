/*
 * Getter-only; title stays null unless filled reflectively.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result;

/**
 * One advert line of the scrolling banner.
 */
public class AdvertData {
    private String title;

    public String getTitle() {
        return title;
    }
}
