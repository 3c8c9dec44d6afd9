/*
 * Static logging helpers gated by per-level switches that all start enabled. tagFor builds a tag
 * from a class's simple name, and callerInfo reads the current stack to find who called the
 * logging method. logDebug and logVerbose format the message together with that caller's class,
 * method, file and line.
 */
package unnamed;

public final class Logger6 {
    public static String prefix = "@@@@ ";
    private static final int prefixLength = 4;
    private static boolean traceEnabled = true;
    private static boolean infoEnabled = true;
    private static boolean debugEnabled= true;
    private static boolean verboseEnabled = true;

    public Logger6() {
    }

    public static String tagFor(Class clazz) {
        String className = clazz.getSimpleName();
        // Names over 60 characters are cut to their first 59, giving 63 characters with the
        // four-character marker; shorter names keep their full length, up to 64.
        return className.length() > 64 - prefixLength?"@@@@" + className.substring(0, 64 - prefixLength - 1):"@@@@" + className;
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

    private static Logger6.StackInfo callerInfo() {
        Throwable t = new Throwable();
        StackTraceElement[] elements = t.getStackTrace();
        // Frame 0 is callerInfo and frame 1 the logging method, so frame 2 is that method's
        // caller; calling callerInfo from any other depth reports the wrong frame.
        StackTraceElement caller = elements[2];
        Logger6.StackInfo road = new Logger6.StackInfo();
        road.className = caller.getClassName();
        // Keeps only the text after the last character 46; when there is none, lastIndexOf returns
        // -1 and the whole name stays.
        road.className = road.className.substring(road.className.lastIndexOf(46) + 1);
        road.methodName = caller.getMethodName();
        road.fileName = caller.getFileName();
        road.lineNumber = caller.getLineNumber();
        return road;
    }

    public static void logInfo(String format, Object... args) {
        if (infoEnabled) {
            // A format that does not match args throws IllegalFormatException while the level is
            // enabled.
            String msg = String.format(format, args);
        }

    }

    public static void logDebug(String format, Object... args) {
        if (debugEnabled) {
            // callerInfo must be called directly from here so its fixed stack index lands on this
            // method's caller.
            Logger6.StackInfo info = callerInfo();
            String message = String.format(format, args);
            String.format("%s [%s.%s - %s, %d]", message, info.className, info.methodName, info.fileName,
                    info.lineNumber);
        }

    }

    public static void logVerbose(String format, Object... args) {
        if(verboseEnabled) {
            Logger6.StackInfo info = callerInfo();
            String message = String.format(format, args);
            String.format("%s [%s.%s - %s, %d]", message, info.className, info.methodName, info.fileName,
                    info.lineNumber);
        }

    }

    /**
     * Caller location filled in by callerInfo.
     */
    public static final class StackInfo {
        public String className;
        public String methodName;
        public String fileName;
        public int lineNumber;
    }
}
