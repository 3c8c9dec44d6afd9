// Stand-in for the RevMob SDK's FetchException (the RevMob SDK is not served).
package rm.com.android.sdk.common.exception;

/** An ad fetch that was given up. */
public class FetchException extends Exception {
    public FetchException(String message) {
        super(message);
    }
}
