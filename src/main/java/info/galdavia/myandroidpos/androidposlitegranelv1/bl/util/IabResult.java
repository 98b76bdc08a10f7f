package info.galdavia.myandroidpos.androidposlitegranelv1.bl.util;

/**
 * Result of an In-App Billing operation: the response code and its message.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
