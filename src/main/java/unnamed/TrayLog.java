package unnamed;

import android.util.Log;

public final class TrayLog {

    private static String TAG = "Tray";

    /**
     * Evaluated once at class load, so later changes to the log level are not picked up.
     */
    public static boolean loggable = Log.isLoggable(TAG, Log.VERBOSE);

    public static void wtf(String what){

        // Null is replaced with an empty string before it reaches Log.wtf.
        if(what == null){
            what = "";
        }

        // What a Terrible Failure: Report a condition that should never happen. The error will always be logged at level ASSERT with the call stack. Depending on system configuration, a report may be added to the DropBoxManager and/or the process may be terminated immediately with an error dialog. 

        Log.wtf(TAG, what);
    }

    public static void logInfo() {

    }

    public static void logDebug() {

    }

    public static void logWarning() {

    }
}
