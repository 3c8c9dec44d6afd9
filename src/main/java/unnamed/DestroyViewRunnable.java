/*
 * Destroys the controller's second expand view and clears the field, so later callbacks see null.
 */
package unnamed;

final class DestroyViewRunnable
        implements Runnable {

    final ExpandableAdController controller;

    DestroyViewRunnable(ExpandableAdController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.expandedWebView.destroy();
        controller.expandedWebView = null;
    }
}
