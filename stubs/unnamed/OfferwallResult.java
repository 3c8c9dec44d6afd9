// Stand-in for the closed mediation ad SDK's error result (the SDK is not in the tree or served; callers import it from unnamed).
package unnamed;

/** Why a request failed: a code and a message. */
public final class OfferwallResult {
    /** The SDK was used before init. */
    public static final int ERROR_NOT_INITIALIZED = 508;

    private final int errorCode;
    private final String errorMessage;

    public OfferwallResult(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "errorCode:" + errorCode + ", errorMessage:" + errorMessage;
    }
}
