package unnamed;

import android.net.Uri;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Reports app events to the SDK's event endpoint. */
final class EventServiceImpl {
    final Sdk sdk;
    /** Events the server knows by name; others are sent as "postinstall" with a sub_event. */
    final Set<String> templateEvents = new HashSet<String>();

    EventServiceImpl(Sdk sdk) {
        this.sdk = sdk;
    }

    /** The endpoint with the params as its query; empty when there is no endpoint. */
    Uri buildUri(String endpoint, Map<String, String> params) {
        if (!StringUtils.isValidString(endpoint)) {
            return Uri.EMPTY;
        }
        Uri.Builder builder = Uri.parse(endpoint).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder.build();
    }
}
