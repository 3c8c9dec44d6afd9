/*
 * Holds a context with three fixed error texts for native ad fetches: a body that won't parse as
 * JSON, a null response, and content with neither image nor HTML.
 */
package unnamed;

import android.content.Context;

public final class NativeResponseErrors {
    public Context context;

    public NativeResponseErrors(Context context) {
        this.context = context;
    }

    private final String parseErrorMessage = "Error parsing response body into JSONObject";

    private final String nullResponseMessage = "Native fetch response cannot be null";

    private final String noContentMessage = "No image or html was received";
}
