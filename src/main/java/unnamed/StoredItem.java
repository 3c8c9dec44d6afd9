package unnamed;

/**
 * One stored preference: the module it belongs to, its key and its value kept as a string.
 */
public class StoredItem {
    private final String module;
    private final String key;
    private final String value;

    public StoredItem(String module, String key, String value) {
        this.module = module;
        this.key = key;
        this.value = value;
    }

    public String module() {
        return module;
    }

    public String key() {
        return key;
    }

    public String value() {
        return value;
    }

    @Override
    public String toString() {
        return "{module: " + module + ", key: " + key + ", value: " + value + "}";
    }
}
