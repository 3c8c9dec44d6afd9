/*
 * Moves work onto the controller's handler by posting a DispatchTask there, which attaches the
 * proxy activity.
 */
package unnamed;

public final class PostingTask implements Runnable {
	final AssetStateManager controller;

	@Override public final void run() {
		this.controller.handler.post(new DispatchTask(this));
	}
	
	public PostingTask(AssetStateManager controller) {
		this.controller = controller;
	}
}
