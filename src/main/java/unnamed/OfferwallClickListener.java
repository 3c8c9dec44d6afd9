/*
 * Closes the offerwall when the view is clicked.
 */
package unnamed;

import android.view.View;

final class OfferwallClickListener implements View.OnClickListener {
    OfferwallClickListener(OfferwallPresenter presenter) {
        this.offerwall = presenter;
    }

    @Override
    public final void onClick(View v) {
                // The bar is read at click time, so a bar replaced after construction is still
                // used.
                final NavigationBar container = offerwall
                        .navigationBar;
                OfferwallPresenter.handleClose(container);
    }

    private OfferwallPresenter offerwall;
}
