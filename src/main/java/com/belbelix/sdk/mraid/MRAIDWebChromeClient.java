/*
 * Routes the ad page's console output and JavaScript dialogs to MRAIDLog, and cancels every alert,
 * confirm and prompt so none is shown.
 */
package com.belbelix.sdk.mraid;

import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.belbelix.sdk.mraid.internal.MRAIDLog;

/**
 * MRAID WebChromeClient implementation.
 */
public class MRAIDWebChromeClient extends WebChromeClient {

    private static boolean handlePopups(final JsResult result) {
        // Cancelling resolves the dialog at once, so the script's confirm gets false and its
        // prompt gets null; returning true tells the WebView not to show its own dialog.
        result.cancel();
        return true;
    }

    @Override
    public boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
        // Returning false leaves a null message to the WebView's default handling.
        if (consoleMessage == null || consoleMessage.message() == null) {
            return false;
        }
        // Messages containing "Uncaught ReferenceError" are not logged, but they still return true
        // and are consumed like the rest.
        if (!consoleMessage.message().contains("Uncaught ReferenceError")) {
            MRAIDLog.v("JS.console(" +
                    consoleMessage.message() +
                    (
                            consoleMessage.sourceId() == null ?
                                    "" :
                                    " at " + consoleMessage.sourceId()
                    ) + ":" +
                    consoleMessage.lineNumber() + ")");
        }
        return true;
    }

    @Override
    public boolean onJsAlert(final WebView view,
                             final String url,
                             final String message,
                             final JsResult result) {
        MRAIDLog.d("JS.alert(" + message + ")");
        return handlePopups(result);
    }

    @Override
    public boolean onJsConfirm(final WebView view,
                               final String url,
                               final String message,
                               final JsResult result) {
        MRAIDLog.d("JS.confirm(" + message + ")");
        return handlePopups(result);
    }

    @Override
    public boolean onJsPrompt(final WebView view,
                              final String url,
                              final String message,
                              final String defaultValue,
                              final JsPromptResult result) {
        MRAIDLog.d("JS.prompt(" + message + ")");
        return handlePopups(result);
    }

}
