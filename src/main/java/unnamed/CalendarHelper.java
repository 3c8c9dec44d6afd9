package unnamed;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import java.util.Map;

/** Opens the calendar's new-event screen for an MRAID createCalendarEvent command. */
final class CalendarHelper {
    private CalendarHelper() {
    }

    static void createCalendarEvent(Context context, Map<String, String> params) {
        Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI);
        intent.putExtra(CalendarContract.Events.TITLE, params.get("description"));
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, params.get("location"));
        Integer start = MraidUtils.parseInteger(params.get("start"));
        Integer end = MraidUtils.parseInteger(params.get("end"));
        if (start != null) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start.longValue() * 1000L);
        }
        if (end != null) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end.longValue() * 1000L);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
