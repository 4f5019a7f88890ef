/*
 * Pairs a numeric billing response with readable text; zero counts as success and every other code
 * as failure.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.util.billing;

/**
 * This is the billing process result.
 */
public class IabResult {

    int response;
    String message;

    public IabResult(int response, String message) {
        this.response = response;
        // Null or blank text falls back to BillingHelper's description of the code; otherwise that
        // description is appended, giving "Setup failed (response: <description>)".
        if (message == null || message.trim().length() == 0) {
            this.message = BillingHelper.getResponseDescription(response);
        } else {
            this.message = message + " (response: " + BillingHelper.getResponseDescription(response) + ")";
        }
    }

    /**
     * result message
     */
    public String getMessage() {
        return message;
    }

    /**
     * is success
     */
    public boolean isSuccess() {
        return response == 0;
    }

    /**
     * not success
     */
    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
}
