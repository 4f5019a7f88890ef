/*
 * Plain mutable holder for one site entry: URL, logo URL, name, area code, collect flag and id.
 * Every field is a String with a getter and a setter, and nothing is checked or converted.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.bean.dao;

public class SiteBean {
    private String url;
    private String logo_url;
    private String site_name;
    private String area_code;
    /**
     * The collect flag is kept as a String, so whatever text is set comes back verbatim and any
     * interpretation happens in the caller.
     */
    private String site_collect_flag;
    private String site_id;

    public String getUrl() {
        return url;
    }

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public String getSite_name() {
        return site_name;
    }

    public void setSite_name(String site_name) {
        this.site_name = site_name;
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public String getSite_collect_flag() {
        return site_collect_flag;
    }

    public void setSite_collect_flag(String site_collect_flag) {
        this.site_collect_flag = site_collect_flag;
    }
}
