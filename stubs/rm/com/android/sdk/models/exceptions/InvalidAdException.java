// Stand-in for the RevMob SDK's InvalidAdException (the RevMob SDK is not served).
package rm.com.android.sdk.models.exceptions;

/** An ad response that cannot be shown. */
public class InvalidAdException extends Exception {
    public InvalidAdException(String message) {
        super(message);
    }
}
