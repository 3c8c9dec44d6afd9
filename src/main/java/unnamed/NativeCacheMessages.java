package unnamed;

/**
 * This class holds the messages used during the native caching process
 */
public final class NativeCacheMessages {
    /**
     * Both texts are fixed and private; this class exposes neither.
     */
    private final String startMessage = "Caching Native ad...";

    /**
     * Message for a native ad caching failure
     */
    private final String failureMessage = "Caching Native failed for unknown reason";
}
