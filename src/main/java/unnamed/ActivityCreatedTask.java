/*
 * Runnable that logs the activity class, then calls onActivityStarted with that class on every
 * callback held in the adapter's pendingAdds list, in list order.
 */
package unnamed;

import java.util.ArrayList;

final class ActivityCreatedTask implements Runnable {
    private RewardAdapter manager;
    private Class activityClass;

    @Override
    public final void run() {
        (manager.log).debug("activity created " + String.valueOf(activityClass));
        // pendingAdds is a raw list, cast here so each element is typed as an ActivityCallback.
        for (JsCallbacks.ActivityCallback activityCallback : (ArrayList<JsCallbacks.ActivityCallback>) manager.pendingAdds) {
            activityCallback.onActivityStarted(this.activityClass);
        }
    }

    ActivityCreatedTask(RewardAdapter rewardAdapter, Class cls) {
        this.manager = rewardAdapter;
        this.activityClass = cls;
    }
}
