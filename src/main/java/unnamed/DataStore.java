package unnamed;

/** The merged config as JSON text, as handed to the brain (ZoneManager). */
public final class DataStore {
    final String value;

    public DataStore(String value) {
        this.value = value;
    }
}
