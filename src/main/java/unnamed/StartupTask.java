/*
 * Registers ProxyActivity as the activity class with the shared DispatchingHub.
 */
package unnamed;

public final class StartupTask implements Runnable {
	@Override public final void run() {
		DispatchingHub.getInstance().registerActivityClass(ProxyActivity.class);
	}
}
