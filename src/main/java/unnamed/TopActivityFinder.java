package unnamed;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Finds the activity on top of the screen. From Lollipop on, the platform reports only the
 * caller's own tasks, which is what the lock screen needs to know whether it is already shown.
 */
public final class TopActivityFinder {

	private TopActivityFinder() {
	}

	/**
	 * Returns null when no task is reported.
	 */
	@SuppressWarnings("deprecation")
	public static TopActivityInfo getTopActivity(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager == null) {
			return null;
		}
		List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return null;
		}
		ComponentName top = tasks.get(0).topActivity;
		if (top == null) {
			return null;
		}
		return new TopActivityInfo(top.getPackageName(), top.getClassName());
	}
}
