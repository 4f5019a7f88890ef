package free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result;

/**
 * One advert line of the scrolling banner.
 */
public class AdvertData {
    private String title;
    private String urlAddress;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrlAddress() {
        return urlAddress;
    }

    public void setUrlAddress(String urlAddress) {
        this.urlAddress = urlAddress;
    }
}
