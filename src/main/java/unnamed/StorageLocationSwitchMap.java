/*
 * Gives each StorageLocation a switch case number, indexed by its ordinal: INTERNAL 1, CACHE 2,
 * EXTERNAL 3.
 */
package unnamed;

/**
 * Maps storage locations to switch case indices
 */
public final class StorageLocationSwitchMap {
    /**
     * The table is sized by the enum's constant count; any slot left unset stays 0.
     */
    public static final int[] $SwitchMap$unnamed$AdImageStorage$StorageLocation = new int[AdImageStorage.StorageLocation.values().length];

    static {
        // Each entry sits in its own try block, so a constant that is missing at runtime leaves
        // only its own slot at 0.
        try {
            $SwitchMap$unnamed$AdImageStorage$StorageLocation[AdImageStorage.StorageLocation.INTERNAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$AdImageStorage$StorageLocation[AdImageStorage.StorageLocation.CACHE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$AdImageStorage$StorageLocation[AdImageStorage.StorageLocation.EXTERNAL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
