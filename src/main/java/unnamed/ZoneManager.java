package unnamed;

import android.content.Context;

import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The events' "brain": works out which flow an event shows from the merged config (events/<name>/
 * flows: the first flow by name), the user profile and the device data it is given. Its listener
 * hears when its inputs changed (all events are then recalculated).
 */
public final class ZoneManager implements MetaProvider {
    public interface Listener {
        void onConfigChanged(JSONObject newConfig, List dirtyEvents);

        void onBrainReady();
    }

    private final Logger5 logger = Logger5.getRoot().forObject(this);
    private Listener listener;
    /** Device data (osName, sdkVersion, osVersion) as JSON text. */
    volatile String deviceJson;
    volatile DataStore deviceDefaults;
    volatile UserProfile2 offerDiffer;

    public ZoneManager(Context context, AssetManager assetManager) {
        BackgroundTaskQueue.getInstance().checkThread();
    }

    final void setListener(Listener listener) {
        this.listener = listener;
    }

    final boolean isEnabled() {
        return true;
    }

    /** The inputs changed: the listener recalculates every event. */
    final void refresh() {
        BackgroundTaskQueue.getInstance().checkThread();
        logger.debug("refresh");
        if (listener != null) {
            listener.onBrainReady();
        }
    }

    @Override
    public final JSONObject calculate(String name, String extraData) {
        JSONObject result = new JSONObject();
        try {
            DataStore config = deviceDefaults;
            JSONObject events = config == null ? null : new JSONObject(config.value).optJSONObject("events");
            JSONObject event = events == null ? null : events.optJSONObject(name);
            JSONObject flows = event == null ? null : event.optJSONObject("flows");
            if (flows == null || flows.length() == 0) {
                return result.put("error", "no flows for " + name);
            }
            TreeSet names = new TreeSet();
            for (Iterator it = flows.keys(); it.hasNext(); ) {
                names.add(it.next());
            }
            JSONObject flow = flows.optJSONObject((String) names.first());
            return flow != null ? flow : result.put("error", "bad flow for " + name);
        } catch (JSONException e) {
            logger.logException(e);
            return null;
        }
    }
}
