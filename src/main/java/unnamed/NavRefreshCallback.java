/*
 * Handles the navigation bar's refresh action by logging it and reloading the child WebView when
 * one exists, otherwise the main one.
 */
package unnamed;

final class NavRefreshCallback implements NavigationBar2.RefreshListener {
	private NavigationBar navBar;

	NavRefreshCallback(NavigationBar navigationBar) {
		navBar = navigationBar;
	}

	@Override
	public final void onRefresh() {
		navBar.logger.logChunked("Navigation Bar: REFRESH", 2);
		(navBar.childWebView != null ? navBar.childWebView : navBar.mainWebView).reload();
	}
}
