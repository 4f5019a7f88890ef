/*
 * Mutable holder with setters for every field, so callers build and edit it freely.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.bean;

/**
 * One saved site; siteType 0 is collected by the user, 1 recommended by the server.
 */
public class SiteInfo {
    /**
     * 0 until set.
     */
    private long id;
    private String url;
    /**
     * Kept as text; nothing here checks or loads it.
     */
    private String logoUrl;
    private String siteName;
    /**
     * A long, and nothing here limits it to 0 or 1.
     */
    private long siteType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public long getSiteType() {
        return siteType;
    }

    public void setSiteType(long siteType) {
        this.siteType = siteType;
    }
}
