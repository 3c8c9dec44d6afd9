// Stand-in for the Smaato SDK's guarded task (not served): runs process() and keeps any
// exception from reaching the host app.
package unnamed;

import android.util.Log;

public abstract class GuardedTask {
    public abstract Object process() throws Exception;

    public Object execute() {
        try {
            return process();
        } catch (Exception e) {
            Log.w("GuardedTask", e);
            return null;
        }
    }
}
