package unnamed;

import android.util.Log;

/**
 * Wraps a {@link Runnable} and catches anything it throws.
 */
final class SafeRunnable implements Runnable {
	private Runnable target;

	SafeRunnable(Runnable thread) {
		this.target = thread;
	}

	@Override
	public final void run() {
		try {
			if (target != null) {
				target.run();
			}
		} catch (Throwable e) {
			Logger5.getRoot().forObject(target).logChunked("exception in SafeThread, exit gracefully", Log.ERROR );
			e.getMessage();
			// ignore
		}
	}
}
