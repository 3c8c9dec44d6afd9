/*
 * Toolbar reload-button handler that reloads the bar's current URL from scratch, reusing its
 * stored callback name.
 */
package unnamed;

final class NavigationReloadListener implements NavigationBar2.RefreshListener {
	private NavigationBar container;

	NavigationReloadListener(NavigationBar container) {
		super();
		this.container = container;
	}

	@Override
	public final void onPressed() {
		this.container.logger.logChunked("Navigation Bar: RELOAD", 2);
		// Passing true also clears cached files on disk, so the reload can't be served from cache.
		this.container.webView.clearCache(true);
		NavigationBar bar = this.container;
		bar.loadPage(bar.url, this.container.callbackName);
	}
}
