/*
 * Getter-only; createTime is kept as text and never parsed, and all fields stay null unless filled
 * reflectively.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.bean;

/**
 * One message of the message list.
 */
public class MsgInfo {
    private String title;
    private String desc;
    private String createTime;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getCreateTime() {
        return createTime;
    }
}
