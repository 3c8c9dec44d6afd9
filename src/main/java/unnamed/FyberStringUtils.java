package unnamed;

/**
 * String checks of the offer-wall SDK client.
 */
public final class FyberStringUtils {
	private FyberStringUtils() {
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/** Null, empty or only blanks. */
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** Trims the value; a null, empty or blank value becomes null. */
	public static String normalize(String s) {
		if (isNullOrEmpty(s)) {
			return null;
		}
		return s.trim();
	}
}
