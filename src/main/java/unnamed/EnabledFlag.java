package unnamed;

/**
 * Mutable flag whose default value is true.
 */
public final class EnabledFlag {
    /**
     * Public field, so any holder of the instance can change it.
     */
    public boolean enabled = true;
}
