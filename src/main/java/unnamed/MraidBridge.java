/*
 * Sends MRAID events into a WebView's page. Each method takes the event's script template,
 * prefixes it with "javascript:", replaces its % placeholders, and loads the result as a URL.
 */
package unnamed;

import android.webkit.WebView;

import java.util.Locale;

public final class MraidBridge {
    public static void fireError(WebView webView, String message, String action) {
        String url = "javascript:" + MraidEvent.ERROR.script;
        url = url.replace("%ERROR", escapeJsString(message));
        url = url.replace("%METHOD", escapeJsString(action));
        webView.loadUrl(url);
    }

    public static void fireSizeChanged(WebView webView, int width, int height, int axisX, int axisY) {
        String url = "javascript:" + MraidEvent.SIZE_CHANGED.script;
        // Numbers are inserted as plain decimal text, with no escaping.
        url = url.replace("%WIDTH", String.valueOf(width));
        url = url.replace("%HEIGHT", String.valueOf(height));
        url = url.replace("%LEFT_MARGIN", String.valueOf(axisX));
        url = url.replace("%TOP_MARGIN", String.valueOf(axisY));
        webView.loadUrl(url);
    }

    public static void fireStateChanged(WebView webView, String state) {
        String url = "javascript:" + MraidEvent.STATE_CHANGED.script;
        url = url.replace("%STATE", escapeJsString(state));
        webView.loadUrl(url);
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ') {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    public static void fireAdClosed(WebView webView) {
        String url = "javascript:" + MraidEvent.AD_CLOSED.script;
        webView.loadUrl(url);
    }
}
