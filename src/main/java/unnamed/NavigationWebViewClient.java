/*
 * Web view client for the navigation bar. It routes custom URL schemes to toolbar scripts,
 * closing, sharing or an external browser, keeps http(s) pages in the view, and mirrors page load
 * progress onto the toolbar. onPageStarted and onPageFinished show and hide the toolbar spinner,
 * and they report the loading state for the offer container before calling the base class.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

final class NavigationWebViewClient extends ErrorAwareWebViewClient {
	private NavigationBar owner;

	// Handles the tp:// commands, "tpshr" sharing and "tpbow" external links; plain http(s) stays in the view
	@Override
	public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
		owner.logger.debug("shouldOverrideUrlLoading");
		owner.logger.debug("url: ".concat(String.valueOf(url)));
		// The 15-character prefix is removed, and the rest is decoded and run as a toolbar script.
		if (url.startsWith("tp://navbar_js/")) {
			String decodedUrl = ((UrlBuilder.QueryBuilder2) null).decode(url.substring(15));
			owner.toolbar.runScript(decodedUrl);
			return true;
		}
		if (url.startsWith("tp://close")) {
			NavigationBar.closeNavigation(owner);
			return true;
		}
		if (url.startsWith("tpshr")) {
			// The first eight characters are dropped and the rest is shared. The popup is hidden
			// before the share sheet opens.
			String shareUrl = url.substring(8);
			owner.hideWebView();
			NavigationBar.shareUrl(webView.getContext(), shareUrl);
			return true;
		}
		// Returning false lets the WebView load http and https pages itself. This check comes
		// before the tpbow case, which does not start with http.
		if (url.startsWith("http")) return false;

		if (url.startsWith("tpbow")) {
			// tpbow links lose their five-character prefix, then go through the same browser path
			// as any other non-http scheme.
			url = url.substring(5);
		}
		Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
		browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
		browserIntent.setComponent(null);
		browserIntent.setSelector(null);
		// Needed to start an activity from a context that is not an Activity.
		browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			owner.getContext().startActivity(browserIntent);
			return true;
		} catch (ActivityNotFoundException ex) {
			Logger5 logger5 = owner.logger;
			ex.getMessage();
		}
		// The URL counts as handled even if no app can open it, so the WebView never tries to load
		// it itself.
		return true;
	}

	NavigationWebViewClient(NavigationBar owner, NavigationBar container) {
		super(container);
		this.owner = owner;
	}

	@Override
	protected final void onCloseRequested() {
		if (this.owner.popupWebView != null)
			this.owner.hideWebView();
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		this.owner.toolbar.hideLoading();
		NavigationBar2 toolbar = this.owner.toolbar;
		NavigationBar2.Container container = NavigationBar2.Container.E_OFFER_CONTAINER;
		NavigationBar2.LoadState state = NavigationBar2.LoadState.E_LOADING_FINISHED;
		toolbar.updateState(container, state, url);
		super.onPageFinished(view, url);
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		this.owner.toolbar.showLoading();
		NavigationBar2 toolbar = this.owner.toolbar;
		NavigationBar2.Container container = NavigationBar2.Container.E_OFFER_CONTAINER;
		NavigationBar2.LoadState state = NavigationBar2.LoadState.E_LOADING_STARTED;
		toolbar.updateState(container, state, url);
		super.onPageStarted(view, url, favicon);
	}
}
