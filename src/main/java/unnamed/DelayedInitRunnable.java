/*
 * Repeats FlowHandler.initSdk, but only if showCount still equals the value captured when this
 * task was posted. Each accepted setConfig raises the count, which ends older chains. For example,
 * a chain tagged 2 stops once showCount becomes 3.
 */
package unnamed;

import android.app.Activity;

final class DelayedInitRunnable implements Runnable {
    private FlowHandler adapter;
    private int expectedCount;
    private Activity activity;

    /*package*/  DelayedInitRunnable(FlowHandler adapter, int expectedCount, Activity activity) {
        this.adapter = adapter;
        this.expectedCount = expectedCount;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (FlowHandler.showCount != expectedCount) {
            return;
        }
        adapter.initSdk(expectedCount, activity);
    }

}
