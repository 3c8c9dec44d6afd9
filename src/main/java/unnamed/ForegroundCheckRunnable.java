/*
 * Debounces a move to foreground: each run cancels the host's pending check and posts a new
 * ForegroundNotifier to fire after 500 ms.
 */
package unnamed;

final class ForegroundCheckRunnable implements Runnable {
	final ActivityWatcher host;

	ForegroundCheckRunnable(ActivityWatcher host) {
		this.host = host;
	}

	@Override
	public final void run() {
		// Shares pendingCheck with BackgroundCheckRunnable, so this also cancels a pending
		// background notice.
		if (host.pendingCheck != null) {
			ActivityWatcher.getQueue().removeTask(host.pendingCheck);
		}
		host.pendingCheck = new ForegroundNotifier(this);
		ActivityWatcher.getQueue().postDelayed(host.pendingCheck, 500);
	}

}
