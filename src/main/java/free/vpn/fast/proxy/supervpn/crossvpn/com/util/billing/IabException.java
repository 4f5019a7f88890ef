/*
 * Checked exception that carries a billing IabResult. Every constructor funnels into the one
 * taking a result and a cause, so getResult returns the result that was passed in or built from
 * the code and text.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.util.billing;

/**
 * This is the billing process exception which must be caught and handled.
 */
public class IabException extends Exception {

    IabResult mResult;

    public IabException(IabResult mResult) {
        this(mResult, null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(IabResult errorReport, Exception cause) {
        // The exception message is the result's already formatted message, so both read the same.
        super(errorReport.getMessage(), cause);
        mResult = errorReport;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /**
     * error result
     */
    public IabResult getResult() {
        return mResult;
    }
}
