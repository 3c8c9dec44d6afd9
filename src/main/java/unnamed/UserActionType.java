/*
 * User action kinds, each carrying a lowercase text form.
 */
package unnamed;

public enum UserActionType {
    /**
     * User interaction
     */
    Interaction("interaction")

    ;

    private final String value;

    UserActionType(String value) {
        this.value = value;
    }

    /**
     * Returns the stored text, so Interaction prints "interaction".
     */
    @Override
    public final String toString() {
        return value;
    }
}
