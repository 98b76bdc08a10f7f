package info.galdavia.myandroidpos.androidposlitegranelv1.bl.util;

/**
* Special exception for In-App Billing errors.
*
*/
public class IabException extends Exception {
  IabResult mResult;

  public IabException(IabResult r) {
      this(r, null);
  }
  public IabException(int response, String message) {
      this(new IabResult(response, message));
  }
  public IabException(IabResult r, Exception cause) {
      // Uses the result's message as the exception message, so a null result fails here with a
      // NullPointerException.
      super(r.getMessage(), cause);
      mResult = r;
  }
  public IabException(int response, String message, Exception cause) {
      this(new IabResult(response, message), cause);
  }

  /** Returns the IAB result (error) that this exception signals. */
  public IabResult getResult() { return mResult; }
}
