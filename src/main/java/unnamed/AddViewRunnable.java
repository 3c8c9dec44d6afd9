/*
 * Adds the controller's ad view to the given layout with the given parameters, then reports
 * onExpanded to the controller's listener. If there is no ad view, it reports onClosed instead and
 * adds nothing. It changes the view hierarchy, so Android requires it to run on the UI thread.
 */
package unnamed;

import android.widget.RelativeLayout;

public final class AddViewRunnable
        implements Runnable {
    final ExpandableAdController controller;
    final RelativeLayout layout;
    final RelativeLayout.LayoutParams params;

    public AddViewRunnable(final ExpandableAdController controller, final RelativeLayout layout,
                           final RelativeLayout.LayoutParams params) {
        this.controller = controller;
        this.layout = layout;
        this.params = params;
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
        ViewUtil.addView(layout, webView, params);

        controller.listener.onExpanded();
    }
}
