package unnamed;

/**
 * Failure of a preference storage operation.
 */
public class TrayException extends Exception {
    public TrayException(String message) {
        super(message);
    }
}
