/*
 * Result with two long values, id and isExist, both 0 until set; isExist is numeric, so callers
 * compare its value rather than test a boolean.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result;

public class AppCollectResult extends BaseResult {
    private long id;
    private long isExist;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getIsExist() {
        return isExist;
    }

    public void setIsExist(long isExist) {
        this.isExist = isExist;
    }
}
