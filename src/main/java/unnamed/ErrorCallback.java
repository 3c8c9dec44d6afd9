/*
 * Passes a failed image save to the page as an MRAID error event, using the command's string form
 * as the action.
 */
package unnamed;

import android.webkit.WebView;

final class ErrorCallback implements ImageSaver.SaveCallback {
    final WebView webView;
    final MraidCommand command;

    ErrorCallback(WebView webView, MraidCommand command) {
        this.webView = webView;
        this.command = command;
    }

    @Override
    public final void onFailure(String reason) {
        MraidBridge.fireError(this.webView, reason, command.toString());
    }
}
