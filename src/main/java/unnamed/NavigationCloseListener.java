/*
 * Toolbar close-button handler that logs the press and closes the whole navigation bar.
 */
package unnamed;

final class NavigationCloseListener implements NavigationBar2.RefreshListener {
	private NavigationBar container;

	@Override
	public final void onPressed() {
		this.container.logger.logChunked("Navigation Bar: CLOSE", 2);
		NavigationBar.closeNavigation(this.container);
	}

	NavigationCloseListener(NavigationBar container) {
		super();
		this.container = container;
	}
}
