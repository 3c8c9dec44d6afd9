/*
 * Task that swaps the navigation bar back to its main web view and loads a URL there, while
 * recording which callback the toolbar should use.
 */
package unnamed;

final class LoadUrlRunnable implements Runnable {
	private NavigationBar owner;
	private String url;
	private String callbackName;


	LoadUrlRunnable(NavigationBar owner, String url, String callbackName) {
		this.owner = owner;
		this.url = url;
		this.callbackName = callbackName;
	}

	@Override
	public final void run() {
		// Locks the owning bar, so these three steps don't interleave with other code that holds
		// the same monitor, such as the container-config task.
		synchronized (this.owner) {
			// Hiding the popup first means the new page shows in the main view.
			this.owner.hideWebView();
			this.owner.webView.loadUrl(this.url);
			this.owner.toolbar.setCallbackName(this.callbackName);
		}
	}
}
