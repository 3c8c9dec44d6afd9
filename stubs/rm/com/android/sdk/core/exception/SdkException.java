// Stand-in for the RevMob SDK's SdkException (the RevMob SDK is not served).
package rm.com.android.sdk.core.exception;

/** A failure inside the ad SDK. */
public class SdkException extends Exception {
    public SdkException(String message) {
        super(message);
    }
}
