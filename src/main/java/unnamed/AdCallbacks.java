package unnamed;

/**
 * Listener types of the ad server SDK.
 */
public final class AdCallbacks {

    private AdCallbacks() {
    }

    /** Told about a native ad of a placement. */
    public interface AdListener2 {
    }

    /** Told whether a fetch left an ad cached for the placement. */
    public interface AdCallback {
        void onComplete();

        void onFetchFailed();
    }

    /** Told about a fullscreen ad of a placement. */
    public interface AdCallback2 {
    }
}
