/*
 * Forwards each page's JavaScript console messages to the presenter's logger instead of the
 * default console output.
 */
package unnamed;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

final class ConsoleLogChromeClient extends WebChromeClient {

    ConsoleLogChromeClient(OfferwallPresenter presenter) {
        super();
        this.offerwall = presenter;
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage cm) {
        // Every message is logged at level 6, whatever its own level, formatted as message, line
        // number, then source.
        offerwall.logger.logChunked(String.format("%s @ %d: %s", cm.message(), cm.lineNumber(), cm.sourceId()), 6);
        return true;
    }

    private OfferwallPresenter offerwall;

}
