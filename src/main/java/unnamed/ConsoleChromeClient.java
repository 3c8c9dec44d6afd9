/*
 * Sends the web page's JavaScript console messages to the navigation bar's logger at debug level,
 * with the line number and source.
 */
package unnamed;

import android.webkit.WebChromeClient;

final class ConsoleChromeClient extends WebChromeClient {
	private NavigationBar container;

	ConsoleChromeClient(NavigationBar container) {
		super();
		this.container = container;
	}

	@Override
	public final void onConsoleMessage(String message, int lineNumber, String sourceId) {
		// A missing source is logged as the literal text "null".
		if (sourceId == null) {
			sourceId = "null";
		}

		this.container.logger.debug("selector - JS: " + message + " at " + lineNumber + ", " + sourceId);
	}
}
