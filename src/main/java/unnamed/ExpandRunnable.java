/*
 * Expands the controller's ad view to fill the screen, using the activity options given at
 * construction. A missing ad view and a failed expand both end with the listener's onClosed.
 */
package unnamed;

import android.view.ViewGroup;
import com.millennialmedia.internal.MMActivity;

public final class ExpandRunnable
        implements Runnable {

    final ExpandableAdController controller;
    final MMActivity.b options;

    public ExpandRunnable(ExpandableAdController controller, final MMActivity.b options) {
        this.controller = controller;
        this.options = options;
    }

    @Override
    public final void run() {
        final AdWebView webView = controller.adWebView;
        if (webView == null) {
            if (Logger2.isLoggable()) {
                Logger2.error(ExpandableAdController.TAG);
            }
        }

        if (webView == null) {
            Logger2.error(ExpandableAdController.TAG);
            controller.listener.onClosed();
            return;
        }
        ResizeController resizeController = controller.getResizeController();
        ResizeController.ExpandParams expandParams = new ResizeController.ExpandParams();
        // Both dimensions are MATCH_PARENT here, whereas onExpandRequest uses the sizes the caller
        // sent.
        expandParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        expandParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        expandParams.orientation = -1;

        // The session is stored before expand runs and cleared if expand fails. A failed attempt
        // therefore does not leave a session behind that would make later expand and resize
        // requests refuse to start.
        resizeController.session = resizeController.new ExpandSession();
        boolean expanded;
        if (resizeController.session.expand(webView, expandParams, options)) {
            expanded = true;
        } else {
            resizeController.session = null;
            expanded = false;
        }

        if (!expanded) {
            controller.listener.onClosed();
        }
    }
}
