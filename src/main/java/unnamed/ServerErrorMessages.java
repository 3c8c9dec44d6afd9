package unnamed;

/**
 * This class holds the error messages used by a server request
 */
public final class ServerErrorMessages {

    /**
     * Message for a null response received from the server
     */
    private final String nullResponseMessage = "Server response was null";

    /**
     * Message for a request whose body is null
     */
    private final String nullBodyMessage = "Body created for request was null";
}
