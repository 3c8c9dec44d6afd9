/*
 * Prefixes a server error text, e.g. "timeout" becomes "ServerError:: timeout".
 */
package unnamed;

public final class ServerErrorMessage {
    
    private static String prefix = "ServerError";
    private String message;

    public ServerErrorMessage(String message) {
        this.message = prefix + ":: " + message;
    }
}
