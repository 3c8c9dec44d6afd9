/*
 * Loops forever on the profiler's thread. Each pass waits up to 60 s on the stats monitor, then
 * logs a separator and all stats while still holding it. A notify on stats triggers an early dump,
 * and an interrupt ends the loop.
 */
package unnamed;

import android.util.Log;

/**
 * Worker class to dump recorded records every one minute
 */
final class ProfilerDumpRunnable implements Runnable {
	private MethodProfiler profiler;

	/*package*/ ProfilerDumpRunnable(MethodProfiler profiler) {
		this.profiler = profiler;
	}

	@Override
	public final void run() {
		while (true) {
			synchronized (MethodProfiler.stats) {
				try {
					// wait releases the monitor, so end can update stats meanwhile.
					MethodProfiler.stats.wait(60000);
				} catch (InterruptedException e) {
					break;
				}

				 profiler.log.logChunked("---------------------------", Log.VERBOSE );
				MethodProfiler.dumpStats(profiler.log);
			}
		}
	}
}
