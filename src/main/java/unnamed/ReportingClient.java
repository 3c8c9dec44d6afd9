/*
 * Sends reports off the calling thread. Each report method starts a new Thread running a task that
 * carries its arguments and a reference back to this client. With no pool or queue, every call
 * creates one thread and returns before the report is sent. getDeviceInfo supplies the device
 * section that ReportErrorTask sends.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

import org.json.JSONObject;

public final class ReportingClient {

    /**
     * Builds the device section from Build values and the default locale. Every value is stored as
     * a string.
     */
    static JSONObject getDeviceInfo() {
        JSONObject object = new JSONObject();
        JsonUtils3.put(object, "manufacturer", Build.MANUFACTURER);
        JsonUtils3.put(object, "model", Build.MODEL);
        JsonUtils3.put(object, "os_version", Build.VERSION.RELEASE);
        // The API level is turned into text, e.g. 30 becomes "30".
        JsonUtils3.put(object, "api", Integer.toString(Build.VERSION.SDK_INT));
        // Underscores become hyphens, e.g. the locale en_US is stored as "en-US".
        JsonUtils3.put(object, "location", (Locale.getDefault()).toString().replace('_', '-'));
        return object;
    }

    /**
     * Report an event to the server on a background thread
     */
    public final void reportEvent(Context context, AdTypes.AdFormat adType, String placement, String reason, EventType event) {
        (new StringBuilder("Reporting ")).append(event);
        (new Thread(new ReportEventTask(this, context, adType, placement, reason, event))).start();
    }

    /**
     * Report a video event to the server on a background thread
     */
    public final void reportVideoEvent(
            AdTypes.AdFormat adType,
            EventType event,
            String placement,
            String asset,
            String eventDescription,
            String videoClickTime,
            Context context) {
        (new Thread(new ReportVideoEventTask(this, event, adType, placement, asset, eventDescription, videoClickTime, context))).start();
    }

    /**
     * Report an error on a background thread
     */
    public final void reportError(String errorJson) {
        (new Thread(new SendErrorTask(this, errorJson))).start();
    }
}
