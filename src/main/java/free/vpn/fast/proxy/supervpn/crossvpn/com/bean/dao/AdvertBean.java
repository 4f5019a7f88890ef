/*
 * Plain mutable holder for one advert record with five String fields: title, area code, URL
 * address, user type and advert type. Each field has a getter and a setter and no validation.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.bean.dao;

/**
 * There is no constructor that sets fields, so every value stays null until its setter is called;
 * callers must set what they later read.
 */
public class AdvertBean {
    private String title;
    private String area_code;
    private String url_address;
    private String user_type;
    private String advert_type;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public String getUrl_address() {
        return url_address;
    }

    public void setUrl_address(String url_address) {
        this.url_address = url_address;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getAdvert_type() {
        return advert_type;
    }

    public void setAdvert_type(String advert_type) {
        this.advert_type = advert_type;
    }
}
