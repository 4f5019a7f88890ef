package free.vpn.fast.proxy.supervpn.crossvpn.com.util.billing;

/**
 * One product the billing service offers.
 */
public class SkuDetails {
    private String sku;

    public SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
