package unnamed;

import android.content.Context;

/** Unit conversion and parameter parsing of MRAID commands. */
final class MraidUtils {
    private MraidUtils() {
    }

    static float pixelsToDp(int pixels, Context context) {
        return pixels / context.getResources().getDisplayMetrics().density;
    }

    static int dpToPixels(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Null when the value is missing or not a whole number. */
    static Integer parseInteger(String value) {
        if (value == null) {
            return null;
        }
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static boolean parseBoolean(String value, boolean defaultValue) {
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }
}
