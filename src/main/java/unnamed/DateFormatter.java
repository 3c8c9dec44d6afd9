/*
 * Formats the current moment with a caller-supplied SimpleDateFormat pattern in the default time
 * zone, building a fresh formatter on each call.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public final class DateFormatter
{
    public static final String formatCurrentTime(String format) {
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        SimpleDateFormat dtFormat = new SimpleDateFormat(format);
        dtFormat.setTimeZone(TimeZone.getDefault());
        return dtFormat.format(cal.getTime());
    }
}
