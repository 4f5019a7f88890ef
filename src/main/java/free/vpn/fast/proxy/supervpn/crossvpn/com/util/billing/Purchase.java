/*
 * Holds one purchase as an item type and a product id, both set once by the constructor and only
 * read back through the getters.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.util.billing;

/**
 * One purchase the billing service reports: its item type ("inapp" or "subs") and product id.
 */
public class Purchase {
    private String itemType;
    private String sku;

    public Purchase(String itemType, String sku) {
        this.itemType = itemType;
        this.sku = sku;
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }
}
