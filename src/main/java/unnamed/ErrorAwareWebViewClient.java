/*
 * Base WebView client that answers a load error with a single dialog offering reload or close.
 * Subclasses decide what a close request does.
 */
package unnamed;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

abstract class ErrorAwareWebViewClient extends WebViewClient {
    public ErrorAwareWebViewClient(NavigationBar container) {
        this.container = container;
    }

    /* Error handling */

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The container-wide errorShown flag keeps repeated errors, such as several failing
        // resources in one page, from stacking dialogs.
        if (container.errorShown)
            return;
        container.errorShown = true;
        // One listener instance serves both buttons and receives both the container and this
        // client.
        ReloadDialogListener buttonListener = new ReloadDialogListener(container, this);
        // The message joins title and question with a newline; the dialog is not cancelable, so
        // the user must pick a button.
        new AlertDialog.Builder(container.getContext())
                .setMessage(LocalizedStrings.getLocalizedString("webViewErrorDialogTitle")
                        + '\n'
                        + LocalizedStrings.getLocalizedString("webViewErrorDialogQuestion"))
                .setPositiveButton(LocalizedStrings.getLocalizedString("webViewErrorDialogReload"), buttonListener)
                .setNegativeButton(LocalizedStrings.getLocalizedString("webViewErrorDialogClose"), buttonListener)
                .setCancelable(false)
                .show();
    }

    /* End of error handling */

    protected abstract void onCloseRequested();

    private NavigationBar container;
}
