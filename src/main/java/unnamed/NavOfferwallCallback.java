/*
 * Handles the navigation bar's offerwall action by logging the URL, resetting the bar, then
 * loading that URL in the main WebView.
 */
package unnamed;

final class NavOfferwallCallback implements NavigationBar2.OfferListener {
	private NavigationBar navBar;

	NavOfferwallCallback(NavigationBar navigationBar) {
		navBar = navigationBar;
	}

	@Override
	public final void onOfferwall(String url) {
		navBar.logger
				.debug("Navigation Bar: OFFERWALL: " + String.valueOf(url));
		// reset runs before loadUrl, so the new page loads after the bar's reset.
		navBar.reset();
		navBar.mainWebView.loadUrl(url);
	}
}
