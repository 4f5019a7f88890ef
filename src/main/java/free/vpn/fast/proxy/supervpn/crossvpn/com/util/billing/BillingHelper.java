package free.vpn.fast.proxy.supervpn.crossvpn.com.util.billing;

/**
 * Helper around the in-app billing service.
 */
public class BillingHelper {
    private static final String[] RESPONSES = {"OK", "User Canceled", "Service Unavailable",
            "Billing Unavailable", "Item unavailable", "Developer Error", "Error",
            "Item Already Owned", "Item not owned"};

    /**
     * The text of a billing response code; an unknown code is named by its number.
     */
    public static String getResponseDescription(int response) {
        if (response < 0 || response >= RESPONSES.length) {
            return "Unknown response: " + response;
        }
        return RESPONSES[response];
    }
}
