package unnamed;

/**
 * A named debug setting holding one value; it starts at its default and changes through set.
 */
public class Setting<T> {

    public final String name;
    private final T defaultValue;
    private volatile T value;

    public Setting(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    public T get() {
        return value;
    }

    public T getValue() {
        return get();
    }

    public void set(T value) {
        this.value = value;
    }

    public void reset() {
        this.value = defaultValue;
    }
}
