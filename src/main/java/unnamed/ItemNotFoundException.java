package unnamed;

/**
 * Thrown when a preference key has no stored item.
 */
public class ItemNotFoundException extends TrayException {
    public ItemNotFoundException(String key) {
        super("no item stored for key " + key);
    }
}
