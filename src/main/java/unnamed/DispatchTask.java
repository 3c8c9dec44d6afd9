/*
 * Runs on the controller's handler and attaches a new ProxyActivity to the shared DispatchingHub.
 */
package unnamed;

final class DispatchTask implements Runnable {
	private PostingTask parent;

	DispatchTask(PostingTask parent) {
		this.parent = parent;
	}

	@Override public final void run() {
		DispatchingHub.getInstance().attachActivity(new ProxyActivity());
	}
}
