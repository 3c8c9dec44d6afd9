package unnamed;

/**
 * One value to move into a preference module from another store.
 */
public interface PreferenceMigration {
    /** True while the old store still holds the value. */
    boolean shouldMigrate();

    /** The key the value gets in the module. */
    String getTrayKey();

    /** The value to store. */
    Object getData();

    /** Called with the stored item after the value has been written. */
    void onPostMigrate(StoredItem item);
}
