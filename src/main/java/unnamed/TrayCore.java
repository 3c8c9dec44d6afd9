package unnamed;

import java.util.Collection;

/**
 * Typed access to a preference storage. Values are kept as strings and parsed on read; a
 * missing or unreadable value gives the caller's default. On first use, and whenever the stored
 * version differs from VERSION, onUpgrade runs once.
 */
public abstract class TrayCore<S extends TrayStorage> {
    static final int VERSION = 1;

    protected final S storage;

    protected TrayCore(S storage) {
        this.storage = storage;
        if (storage.getVersion() != VERSION) {
            onUpgrade(VERSION);
            storage.setVersion(VERSION);
        }
    }

    /**
     * Called once when the storage is new or has another version.
     */
    public void onUpgrade(int version) {
    }

    /**
     * Copies each value that is still waiting in its old store, then lets the migration tidy up.
     */
    public void addSettings(PreferenceMigration... migrations) {
        for (PreferenceMigration migration : migrations) {
            if (!migration.shouldMigrate()) {
                continue;
            }
            Object data = migration.getData();
            if (storage.put(migration.getTrayKey(), data)) {
                migration.onPostMigrate(storage.get(migration.getTrayKey()));
            }
        }
    }

    public StoredItem getItem(String key) throws ItemNotFoundException {
        StoredItem item = storage.get(key);
        if (item == null) {
            throw new ItemNotFoundException(key);
        }
        return item;
    }

    public Collection<StoredItem> getAllItems() {
        return storage.getAll();
    }

    public boolean remove(String key) {
        return storage.remove(key);
    }

    public boolean put(String key, String value) {
        return storage.put(key, value);
    }

    public boolean put(String key, int value) {
        return storage.put(key, value);
    }

    public boolean put(String key, long value) {
        return storage.put(key, value);
    }

    public boolean put(String key, boolean value) {
        return storage.put(key, value);
    }

    public boolean putFloat(String key, float value) {
        return storage.put(key, value);
    }

    public String get(String key, String defaultValue) {
        StoredItem item = storage.get(key);
        return item != null ? item.value() : defaultValue;
    }

    public int get(String key, int defaultValue) {
        try {
            return Integer.parseInt(get(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long get(String key, long defaultValue) {
        try {
            return Long.parseLong(get(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean get(String key, boolean defaultValue) {
        String value = get(key, null);
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }

    /**
     * 0 when the key is missing or not a number.
     */
    public float getFloat(String key) {
        try {
            return Float.parseFloat(get(key, "0"));
        } catch (NumberFormatException | NullPointerException e) {
            return 0F;
        }
    }

    public String getString(String key, String defaultValue) {
        return get(key, defaultValue);
    }

    public boolean putString(String key, String value) {
        return put(key, value);
    }

    public int getInt(String key, int defaultValue) {
        return get(key, defaultValue);
    }

    public boolean putInt(String key, int value) {
        return put(key, value);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + storage + ")";
    }
}
