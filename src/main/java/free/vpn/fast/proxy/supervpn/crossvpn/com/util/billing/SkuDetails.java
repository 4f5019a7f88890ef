/*
 * Parses one product's JSON text once in the constructor and keeps its id, title and price as
 * strings for the getters.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.util.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product the billing service offers, read from the JSON text the service answers with.
 */
public class SkuDetails {
    private String sku;
    private String title;
    private String price;

    public SkuDetails(String json) throws JSONException {
        JSONObject details = new JSONObject(json);
        // getString throws JSONException when productId is absent, so no object exists without an
        // id; optString lets title and price be absent.
        this.sku = details.getString("productId");
        this.title = details.optString("title");
        this.price = details.optString("price");
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }
}
