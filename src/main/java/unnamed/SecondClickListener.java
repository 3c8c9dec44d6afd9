/*
 * Click listener that forwards any tap to the presenter's reset and ignores the clicked view.
 */
package unnamed;

import android.view.View;

final class SecondClickListener implements View.OnClickListener {
    final BaseFullscreenPresenter presenter;

    SecondClickListener(BaseFullscreenPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        final BaseFullscreenPresenter CTAPresenter = presenter;
        CTAPresenter.reset();
    }
}
