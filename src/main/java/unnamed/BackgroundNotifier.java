/*
 * Runs after the 500 ms delay and, only if the host still counts as foreground, clears the flag
 * and calls onBackground on every listener.
 */
package unnamed;

import java.util.List;

final class BackgroundNotifier implements Runnable {

	private BackgroundCheckRunnable parent;
	/*package*/ BackgroundNotifier(BackgroundCheckRunnable backgroundCheckRunnable) {
		this.parent = backgroundCheckRunnable;
	}
	@Override
	public final void run() {
		// Without this check, listeners would hear onBackground again while already in background.
		if (parent.host.inForeground) {
			parent.host.inForeground = false;
			parent.host.log.debug("app is in background");
			for (ActivityWatcher.LifecycleListener2 listener : (List<ActivityWatcher.LifecycleListener2>) parent.host.listeners
					) {
				listener.onBackground();
			}
		}
	}

}
