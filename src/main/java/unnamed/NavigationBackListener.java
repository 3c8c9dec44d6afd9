/*
 * Toolbar back-button handler: it logs the current touchpoint and asks the navigation bar to go
 * back.
 */
package unnamed;

final class NavigationBackListener implements NavigationBar2.RefreshListener {
	private NavigationBar container;

	NavigationBackListener(NavigationBar container) {
		super();
		this.container = container;
	}

	@Override
	public final void onPressed() {
		this.container.logger.verbose("Navigation Bar: BACK - touchpoint " + this.container.touchpoint);
		this.container.goBack();
	}
}
