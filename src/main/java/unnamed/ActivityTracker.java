/*
 * Keeps the scheduler's stack of started activity class names in step with activity start and
 * destroy events. When the stack becomes empty after a destroy, it asks the scheduler to run its
 * next pending flow. Both callbacks check that they run on the background queue thread.
 */
package unnamed;

import android.app.Activity;

final class ActivityTracker implements JsCallbacks.ActivityCallback {
    private FlowScheduler scheduler;

    @Override
    public final void onActivityStarted(Class activityClass) {
        BackgroundTaskQueue.getInstance().checkThread();
        String name = activityClass.getName();
        // A class already on the stack is not pushed again, so this method never adds a duplicate
        // name.
        if (!this.scheduler.stackedActivities.contains(name)) {
            this.scheduler.stackedActivities.push(name);
        }

    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        BackgroundTaskQueue.getInstance().checkThread();
        String name = activity.getClass().getName();
        this.scheduler.logger.debug("onActivityDestroyed " + name + " " + this.scheduler.flowId);
        // Pops only when the destroyed activity is the top entry; a destroy of any other class
        // leaves the stack as it is but still clears selectorActive below.
        if (this.scheduler.stackedActivities.size() > 0 && ((String)this.scheduler.stackedActivities.peekFirst()).equals(name)) {
            this.scheduler.stackedActivities.pop();
        }

        this.scheduler.selectorActive = false;
        if (this.scheduler.stackedActivities.size() == 0) {
            this.scheduler.runNext();
        }

    }

    ActivityTracker(FlowScheduler scheduler) {
        this.scheduler = scheduler;
    }
}
