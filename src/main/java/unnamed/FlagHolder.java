/*
 * Holds one mutable boolean whose starting value the constructor sets.
 */
package unnamed;

/**
 * Mutable boolean holder.
 */
public final class FlagHolder {

    public boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
