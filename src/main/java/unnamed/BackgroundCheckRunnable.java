/*
 * Debounces a move to background: each run cancels the host's pending check and posts a new
 * BackgroundNotifier to fire after 500 ms.
 */
package unnamed;

final class BackgroundCheckRunnable implements Runnable {
	final ActivityWatcher host;

	BackgroundCheckRunnable(ActivityWatcher host) {
		this.host = host;
	}

	@Override
	public final void run() {
		// pendingCheck is also used by ForegroundCheckRunnable, so this also cancels a pending
		// foreground notice.
		if (host.pendingCheck != null) {
			ActivityWatcher.getQueue().removeTask(host.pendingCheck);
		}
		host.pendingCheck = new BackgroundNotifier(this);
		ActivityWatcher.getQueue().postDelayed(host.pendingCheck, 500);
	}

}
