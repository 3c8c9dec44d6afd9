/*
 * Runs after the 500 ms delay and, only if the host is not already in foreground, sets the flag
 * and calls onForeground on every listener.
 */
package unnamed;

import java.util.List;

final class ForegroundNotifier implements Runnable {
	private ForegroundCheckRunnable parent;

	/*package*/ ForegroundNotifier(ForegroundCheckRunnable foregroundCheckRunnable) {
		this.parent = foregroundCheckRunnable;
	}

	@Override
	public final void run() {
		// Without this check, listeners would hear onForeground again while already in foreground.
		if (!parent.host.inForeground) {
			parent.host.inForeground = true;
			parent.host.log.debug("app is in foreground");
			for (ActivityWatcher.LifecycleListener2 listener : (List<ActivityWatcher.LifecycleListener2>) parent.host.listeners
					) {
				listener.onForeground();
			}
		}
	}

}
