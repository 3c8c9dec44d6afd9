package unnamed;

import org.apache.commons.collections4.MapUtils;

import java.util.Collections;
import java.util.Map;

/**
 * This class represents a parameter object for the launch of a request to a particular URL
 *
 * Subclasses provide the last link of the inheritance chain by specializing the generic type
 *
 * Use 'V' for subclass to represent themselves
 * Use 'U' for the Adapter that works with this request object
 *
 */
public abstract class BaseRequest<V extends BaseRequest<V, U>, U> {

    /**
     * The endpoint URL.
     */
    public String endpoint;

    /**
     * API token of the application.
     */
    public String apiToken;

    /**
     * Optional content type.
     */
    public String contentType;

    /**
     * Additional HTTP headers to append in the request.
     */
    public Map<String, String> headers;

    /**
     * The format of the data from the server
     */
    public String format;

    /**
     * Map containing the parameter objects, using their keys as key to keep the map.
     */
    private Map<String, Object> rawParams = null;

    /**
     * Map containing the parameters as strings.
     */
    private Map<String, String> params = null;

    /**
     * Returns the parameter map, or an empty map when there are no raw parameters.
     *
     * @return A map containing key-value parameter pairs
     */
    public final Map<String, String> getParams() {

        // A null or empty rawParams yields an immutable empty map. Otherwise params is returned as
        // stored, which may still be null if it was never filled.
        if (!MapUtils.isNotEmpty(this.rawParams)) {
            return Collections.emptyMap();
        }

        return this.params;
    }
}
