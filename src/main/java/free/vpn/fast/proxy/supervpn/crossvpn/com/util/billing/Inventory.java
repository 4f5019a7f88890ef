package free.vpn.fast.proxy.supervpn.crossvpn.com.util.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is the billing items.
 */
public class Inventory {

    Map<String, SkuDetails> skuDetails;
    Map<String, Purchase> purchases;

    Inventory() {
        skuDetails = new HashMap<>();
        purchases = new HashMap<>();
    }

    /**
     * skus of all purchases of the given item type
     *
     * @param itemType item type
     * @return skus
     */
    List<String> getSkusByType(String itemType) {
        List<String> skus = new ArrayList<>();
        for (Purchase p : purchases.values()) {
            // getItemType() must not return null, or this throws.
            if (p.getItemType().equals(itemType)) skus.add(p.getSku());
        }
        return skus;
    }

    /**
     * all purchase list
     *
     * @return purchases
     */
    public List<Purchase> getAllPurchases() {
        // Returns a new list, so callers may change it without touching the inventory; its order
        // follows the HashMap and is not stable.
        List<Purchase> r = new ArrayList<>(purchases.values());
        return r;
    }

    /**
     * all sku details list
     *
     * @return skuDetails
     */
    public List<SkuDetails> getAllSkuDetails() {
        return new ArrayList<>(skuDetails.values());
    }

    void addSkuDetails(SkuDetails d) {
        skuDetails.put(d.getSku(), d);
    }

    void addPurchase(Purchase p) {
        // Keyed by sku, so a later purchase of the same sku replaces the earlier one.
        purchases.put(p.getSku(), p);
    }
}
