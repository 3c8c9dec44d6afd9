package unnamed;

/**
 * Mutable flag whose default value is true.
 */
public final class DefaultFlag {
    /**
     * Package-private, so only classes in this package can change it.
     */
    boolean enabled = true;
}
