/*
 * Shared threshold that DebugLog checks; at the default Log.INFO, debug calls are filtered out.
 */
package unnamed;

import android.util.Log;

public final class LogConfig {

    public static int level = Log.INFO;
}
