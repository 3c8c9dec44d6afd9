package unnamed;

/** String helpers of the ad view code. */
final class StringUtils {
    private StringUtils() {
    }

    static boolean isValidString(String value) {
        return value != null && value.trim().length() > 0;
    }

    /** Puts the placement into the ad's HTML where it names it ("{PLACEMENT}"). */
    static String injectPlacement(String placement, String html) {
        if (html == null) {
            return null;
        }
        return html.replace("{PLACEMENT}", placement != null ? placement : "");
    }
}
