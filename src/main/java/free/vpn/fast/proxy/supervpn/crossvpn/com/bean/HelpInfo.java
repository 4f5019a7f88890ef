/*
 * No constructor or setter assigns the fields, so they stay null unless filled reflectively.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.bean;

/**
 * One question and answer of the help list.
 */
public class HelpInfo {
    private String title;
    private String desc;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
