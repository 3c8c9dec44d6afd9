package unnamed;

/**
 * A system property that emulators set: counted when present (seekValue null) or when its value
 * contains seekValue.
 */
public class EmulatorProperty {
    public final String name;
    public final String seekValue;

    public EmulatorProperty(String name, String seekValue) {
        this.name = name;
        this.seekValue = seekValue;
    }
}
