/*
 * Mutable record for one server area: id, name, logo URL, area code, network speed and type.
 * Equality and hashing depend only on serverAreaCode. Two entries with code "101" but different
 * names or speeds are therefore equal, and HashSet or List.contains treat them as the same area.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result;

public class ServerAreaData {
    private long id;

    private String serverAreaName;

    private String logoUrl;

    private String serverAreaCode;

    private String networkSpeed;

    private String type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getServerAreaName() {
        return serverAreaName;
    }

    public void setServerAreaName(String serverAreaName) {
        this.serverAreaName = serverAreaName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getNetworkSpeed() {
        return networkSpeed;
    }

    public void setNetworkSpeed(String networkSpeed) {
        this.networkSpeed = networkSpeed;
    }

    public String getServerAreaCode() {
        return serverAreaCode;
    }

    public void setServerAreaCode(String serverAreaCode) {
        this.serverAreaCode = serverAreaCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Comparing with getClass rather than instanceof means a subclass instance never equals a
        // plain ServerAreaData.
        if (obj == null || getClass() != obj.getClass())
            return false;
        ServerAreaData that = (ServerAreaData) obj;
        // Two null codes count as equal; a null code on only one side makes the entries unequal.
        if (this.serverAreaCode != null ? !this.serverAreaCode.equals(that.serverAreaCode) : that.serverAreaCode != null)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // A null code hashes to 0, which agrees with equals treating two null codes as equal.
        return this.serverAreaCode != null ? this.serverAreaCode.hashCode() : 0;
    }
}
