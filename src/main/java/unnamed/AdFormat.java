package unnamed;

/** The kind of an Ad. */
public enum AdFormat {
    DEFAULT
}
