/*
 * Date helpers that parse, format and compare timestamps, mostly with the "yyyy-MM-dd HH:mm:ss Z"
 * pattern or the T-separated "yyyy-MM-dd'T'HH:mm:ssZ" pattern, and build relative "time ago" text.
 * Each call creates its own SimpleDateFormat, so no formatter is shared between threads. The
 * parsing helpers catch their errors and return a neutral value (0, null or false) instead of
 * throwing.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

public class DateUtils2 {
	private static final String TAG = Logger.tagFor(DateUtils2.class);
	/**
	 * Must stay aligned with UNIT_NAMES by index and ordered from the largest unit down, because
	 * timeAgo stops at the first unit that divides to a non-zero count; a month here is 30 days
	 * and a year 365.
	 */
	public static final List<Long> UNIT_MILLIS = java.util.Arrays.asList(
			TimeUnit.DAYS.toMillis(365),
			TimeUnit.DAYS.toMillis(30),
			TimeUnit.DAYS.toMillis(1),
			TimeUnit.HOURS.toMillis(1),
			TimeUnit.MINUTES.toMillis(1),
			TimeUnit.SECONDS.toMillis(1)
			);
	public static final List<String> UNIT_NAMES = java.util.Arrays.asList(
			"year", "month", "day", "hour", "minute", "second"
	);

	public static String formatDateString(String dateAsString) {
		if(dateAsString == null) {
			return "none";
		}

		// An unparseable string yields 0 from parseDate and so prints the epoch in the default
		// time zone.
		return formatMillis(parseDate(dateAsString));
	}

	public static long parseDate(String dateAsString) {
		if(dateAsString == null) {
			return 0;
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
		Date date;
		try {
			date = sdf.parse(dateAsString);
			return date.getTime();
		} catch (Exception e) {
			// if we fail to parse the date, fall back to joda which is more flexible
			try {
				// Joda's string constructor accepts ISO 8601 forms that the fixed pattern rejects;
				// when both fail, 0 is returned, which callers can't tell apart from the epoch.
				return new DateTime(dateAsString).getMillis();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		return 0;
	}

	public static String formatMillis(long dateAsLong) {
		Date date = new Date(dateAsLong);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
		return sdf.format(date);
	}

	public static String formatMillisInZone(long dateAsLong, String tz) {
		Date date = new Date(dateAsLong);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
		sdf.setTimeZone(TimeZone.getTimeZone(tz));
		return sdf.format(date);
	}

	public static String formatNow(TimeZone tz) {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
		sdf.setTimeZone(tz);
		return sdf.format(date);
	}

	public static boolean isSameDay(long oldMillis, TimeZone tz) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.setTimeZone(tz);
		// Compares calendar dates as formatted text in the given zone, so two instants on the same
		// local day match whatever their hour.
		String oldString = sdf.format(new Date(oldMillis));
		String nowString = sdf.format(new Date());
		return oldString.equals(nowString);
	}

	public static boolean isGmtLastHour() {
		SimpleDateFormat sdf = new SimpleDateFormat("HH");
		TimeZone tz = TimeZone.getTimeZone("GMT");
		sdf.setTimeZone(tz);
		// True only between 23:00 and midnight GMT.
		int hour = Integer.valueOf(sdf.format(new Date()));
		return hour == 23;
	}

	public static String formatUsDate(String dateAsString) {
		String outputFormat = "MM/dd/yyyy";
		return reformatDate(dateAsString, outputFormat);
	}

	public static String reformatDate(String dateAsString, String outputFormat) {
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		SimpleDateFormat outputFormatter = new SimpleDateFormat(outputFormat);

		Date date;
		String output = null;
		try{
			// Returns null when the input doesn't match the T-separated pattern with a numeric
			// offset such as +0000.
			date = inputFormat.parse(dateAsString);
			output = outputFormatter.format(date);
		} catch(ParseException pe){
			pe.printStackTrace();
		}

		return output;
	}

	public static boolean isWithinLastWeek(String nativeDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		try {
			Date date = sdf.parse(nativeDate);
			Calendar calendar = Calendar.getInstance();
			// Calendar arithmetic takes seven days off the current local time; a date at that
			// boundary, or one that won't parse, gives false.
			calendar.add(Calendar.DAY_OF_YEAR, -7);
			Date dateWeekAgo = calendar.getTime();
			if (date.after(dateWeekAgo)) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return false;
	}

	public static int compareDates(String cardDate, String unreadDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		try {
			Date cardTime = sdf.parse(cardDate);

			Date unreadTime = sdf.parse(unreadDate);

			return cardTime.compareTo(unreadTime);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A parse failure in either string returns 0, the same result as equal dates.
		return 0;
	}

	public static long currentHourStart() {
		final Calendar cal = Calendar.getInstance();
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	public static long nextHourStart() {
		final Calendar cal = Calendar.getInstance();
		int curHour = cal.get(Calendar.HOUR_OF_DAY);
		// At hour 23 the lenient Calendar turns 24 into hour 0 of the next day.
		cal.set(Calendar.HOUR_OF_DAY, curHour + 1);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	public static String currentTimezoneOffset() {
		final Calendar cal = Calendar.getInstance();
		// Pattern Z gives the local offset as a sign and four digits, such as +0530.
		return new SimpleDateFormat("Z").format(cal.getTime());
	}

	public static Calendar getCalendar() {
		return Calendar.getInstance();
	}

	public static long currentHourStartSeconds() {
		return TimeUnit.MILLISECONDS.toSeconds(currentHourStart());
	}

	public static long nowSeconds() {
		return TimeUnit.MILLISECONDS.toSeconds(Calendar.getInstance().getTimeInMillis());
	}

	public static long nowMillis() {
		return Calendar.getInstance().getTimeInMillis();
	}

	public static String timeAgo(long dateAsLong) {
		StringBuffer res = new StringBuffer();
		for(int i=0;i< UNIT_MILLIS.size(); i++){
			long unitMillis = UNIT_MILLIS.get(i);
			// The input is an elapsed duration in milliseconds, not a timestamp: 90,000,000 gives
			// 0 years and 0 months, then 1 day, so "1 day ago", and any count above 1 takes a
			// plural s.
			long diff = dateAsLong / unitMillis ;
			if(diff > 0){
				res.append(diff).append(" ").append(UNIT_NAMES.get(i)).append(diff > 1 ? "s" : "").append(" ago");
				break;
			}
		}

		if("".equals(res.toString())){
			// Durations under one second, including 0 and negative values, match no unit.
			return "0 seconds ago";
		}
		else{
			return res.toString();
		}
	}
}
