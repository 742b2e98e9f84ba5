package util;

/**
 * Stand-in for the Play billing sample's IabResult: a billing response code.
 */
public class IabResult {

    /** The billing response code for success. */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;

    private final int response;

    public IabResult(int response) {
        this.response = response;
    }

    public int getResponse() {
        return response;
    }

    public boolean isFailure() {
        return response != BILLING_RESPONSE_RESULT_OK;
    }
}
