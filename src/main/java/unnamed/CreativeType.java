package unnamed;

/**
 * UNDEFINED is the unset state, not a kind of creative.
 */
public enum CreativeType {
    /**
     * Video creative
     */
    VIDEO,
    /**
     * Static creative
     */
    STATIC,
    /**
     * The creative type has not been set
     */
    UNDEFINED

    ;
}
