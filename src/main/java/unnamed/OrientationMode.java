package unnamed;

/**
 * Represents desired orientation.
 */
public enum OrientationMode {
    /**
     * DEFAULT has ordinal 0 and asks for neither a portrait nor a landscape lock.
     */
    DEFAULT,
    /**
     * Orientation should be locked to the portrait setting for the current activity.
     */
    ACTIVITY_PORTRAIT,
    /**
     * Orientation should be locked to the landscape setting for the current activity.
     */
    ACTIVITY_LANDSCAPE;

    private OrientationMode()
    {
    }
}
