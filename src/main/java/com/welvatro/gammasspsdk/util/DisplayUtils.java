/*
 * Static helpers for screen size in dp, lenient int parsing and null checks that either throw or
 * log.
 */
package com.welvatro.gammasspsdk.util;

import android.content.Context;

import com.welvatro.gammasspsdk.internal.DebugLog;

import java.util.IllegalFormatException;

public class DisplayUtils {
    public static int getScreenWidth(Context context) {
        checkNotNull(context);
        // Width in dp, rounded: 1080 px at density 2.625 is 411.43 dp, which becomes 411.
        return pixelsToDpRounded(context.getResources().getDisplayMetrics().widthPixels, context);
    }

    /**
     * Null, empty or non-numeric input, such as "12a", logs the exception message and yields 0.
     */
    public static int parseIntOrZero(String input) {
        int result;
        try {
            result = Integer.parseInt(input);
        } catch (Exception e) {
            DebugLog.log(e.getMessage());
            result = 0;
        }
        return result;
    }

    private static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    private static String formatMessage(String template, Object... args) {
        String pattern = String.valueOf(template);
        // A malformed pattern returns the template unformatted instead of throwing.
        try {
            return String.format(pattern, args);
        } catch (IllegalFormatException e) {
            DebugLog.log("Preconditions had a format exception: " + e.getMessage());
            return pattern;
        }
    }

    public static void checkNotNull(Object obj) {
        // The template has no format specifiers, so String.format ignores the extra empty-string
        // argument.
        check(obj, true, "Object can not be null.", "");
    }

    private static boolean check(Object obj, boolean frontEnd, String template, Object... args) {
        if (obj != null) {
            return true;
        }
        String message = formatMessage(template, args);
        // When frontEnd is true a NullPointerException carries the message; when false the message
        // is only logged and false is returned.
        if (frontEnd) {
            throw new NullPointerException(message);
        }
        DebugLog.log(message);
        return false;
    }

    public static float pixelsToDp(final float px, Context context) {
        return px / getDensity(context);
    }

    public static int pixelsToDpRounded(final float px, Context context) {
        // Adding 0.5 before the int cast rounds halves up for non-negative values.
        return (int) (pixelsToDp(px, context) + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        checkNotNull(context);
        return pixelsToDpRounded(context.getResources().getDisplayMetrics().heightPixels, context);
    }
}
