/*
 * Handles the buttons of the load-error dialog. The negative button hands off to the client's
 * close request, and the positive button retries the page. Either way the bar is told afterwards
 * that the dialog has closed.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.WebView;

final class ReloadDialogListener implements DialogInterface.OnClickListener {
	private NavigationBar owner;
	private ErrorAwareWebViewClient client;

	ReloadDialogListener(NavigationBar owner, ErrorAwareWebViewClient client) {
		this.owner = owner;
		this.client = client;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		// -2 is DialogInterface.BUTTON_NEGATIVE.
		case -2:
			this.client.onCloseRequested();
			break;
		// -1 is DialogInterface.BUTTON_POSITIVE. The popup is retried if one is open, and
		// otherwise the main view is. Loading about:blank first clears the error page before the
		// reload.
		case -1:
			this.owner.toolbar.resetState();
			WebView view;
			if (this.owner.popupWebView != null) {
				this.owner.popupWebView.loadUrl("about:blank");
				view = this.owner.popupWebView;
			} else {
				this.owner.webView.loadUrl("about:blank");
				view = this.owner.webView;
			}

			view.reload();
		}

		// This runs for every button, including any value that matches neither case.
		NavigationBar.onDialogClosed(this.owner);
	}
}
