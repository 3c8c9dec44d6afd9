package unnamed;

import android.util.Log;

/**
 * App logger: Logger6's tags and caller lookup joined with Logger4's levels. Messages are format
 * strings (formatted only when arguments are given) and go to android.util.Log under the caller's
 * class name, followed by "[Class.method - File, line]" for verbose, debug and error output.
 */
public final class Logger {
    private static final String PREFIX = "@@@@";
    private static final int MAX_TAG_LENGTH = 64;

    private static boolean traceEnabled = true;
    private static boolean infoEnabled = true;
    private static boolean debugEnabled = true;
    private static boolean verboseEnabled = true;
    private static boolean warnEnabled = true;
    private static boolean errorEnabled = true;

    private Logger() {
    }

    /**
     * "@@@@" plus the simple class name, cut so that the tag stays under 64 characters.
     */
    public static String tagFor(Class clazz) {
        return Logger6.tagFor(clazz);
    }

    public static String makeTag(Class clazz) {
        return tagFor(clazz);
    }

    public static void setTraceEnabled(boolean enabled) {
        traceEnabled = enabled;
    }

    public static void setInfoEnabled(boolean enabled) {
        infoEnabled = enabled;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void setVerboseEnabled(boolean enabled) {
        verboseEnabled = enabled;
    }

    public static void setWarnEnabled(boolean enabled) {
        warnEnabled = enabled;
    }

    public static void setErrorEnabled(boolean enabled) {
        errorEnabled = enabled;
    }

    public static void logInfo(String format, Object... args) {
        if (infoEnabled) {
            write(Log.INFO, format(format, args), false);
        }
    }

    public static void log(String format, Object... args) {
        if (infoEnabled) {
            write(Log.INFO, format(format, args), false);
        }
    }

    public static void logVerbose(String format, Object... args) {
        if (verboseEnabled) {
            write(Log.VERBOSE, format(format, args), true);
        }
    }

    public static void logDebug(String format, Object... args) {
        if (debugEnabled) {
            write(Log.DEBUG, format(format, args), true);
        }
    }

    public static void debug(String format, Object... args) {
        if (debugEnabled) {
            write(Log.DEBUG, format(format, args), true);
        }
    }

    public static void logWarning(String format, Object... args) {
        if (warnEnabled) {
            write(Log.WARN, format(format, args), true);
        }
    }

    public static void logError(String format, Object... args) {
        if (errorEnabled) {
            write(Log.ERROR, format(format, args), true);
        }
    }

    public static void error(String format, Object... args) {
        if (errorEnabled) {
            write(Log.ERROR, format(format, args), true);
        }
    }

    public static void logException(String message, Throwable throwable) {
        if (errorEnabled) {
            writeException(message, throwable);
        }
    }

    private static String format(String format, Object... args) {
        if (format == null) {
            return "null";
        }
        return args == null || args.length == 0 ? format : String.format(format, args);
    }

    /** Writes under the caller's tag, with "[Class.method - File, line]" when withWhere is set. */
    private static void write(int priority, String message, boolean withWhere) {
        StackTraceElement caller = caller();
        Log.println(priority, tagOf(caller), withWhere ? message + where(caller) : message);
    }

    private static void writeException(String message, Throwable throwable) {
        StackTraceElement caller = caller();
        Log.e(tagOf(caller), message + where(caller), throwable);
    }

    /**
     * Element 0 is this method, 1 write (or writeException), 2 the log method and 3 its caller.
     */
    private static StackTraceElement caller() {
        StackTraceElement[] elements = new Throwable().getStackTrace();
        return elements.length > 3 ? elements[3] : null;
    }

    private static String tagOf(StackTraceElement caller) {
        if (caller == null) {
            return PREFIX;
        }
        String className = caller.getClassName();
        className = className.substring(className.lastIndexOf('.') + 1);
        int inner = className.indexOf('$');
        if (inner > 0) {
            className = className.substring(0, inner);
        }
        String tag = PREFIX + className;
        return tag.length() > MAX_TAG_LENGTH - 1 ? tag.substring(0, MAX_TAG_LENGTH - 1) : tag;
    }

    private static String where(StackTraceElement caller) {
        if (!traceEnabled || caller == null) {
            return "";
        }
        String className = caller.getClassName();
        className = className.substring(className.lastIndexOf('.') + 1);
        return String.format(" [%s.%s - %s, %d]", className, caller.getMethodName(), caller.getFileName(),
                caller.getLineNumber());
    }
}
