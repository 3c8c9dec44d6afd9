/*
 * Click handler that reports onHidden to the controller's listener, whichever view was clicked.
 */
package unnamed;

import android.view.View;

public final class CloseClickListener
        implements View.OnClickListener {

    final ExpandableAdController controller;

    public CloseClickListener(ExpandableAdController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(final View view) {
        controller.listener.onHidden();
    }
}
