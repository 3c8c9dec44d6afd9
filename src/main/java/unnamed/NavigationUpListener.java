/*
 * Toolbar up-button handler that backs out one level: it closes the popup web view if one is open,
 * and otherwise closes the navigation bar.
 */
package unnamed;

final class NavigationUpListener implements NavigationBar2.RefreshListener {
	private NavigationBar container;

	@Override
	public final void onPressed() {
		this.container.logger.logChunked("Navigation Bar: UP", 2);
		if (this.container.popupWebView != null) {
			this.container.hideWebView();
		} else {
			this.container.close();
		}
	}

	NavigationUpListener(NavigationBar container) {
		super();
		this.container = container;
	}
}
