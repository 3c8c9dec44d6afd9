/*
 * Click listener that forwards any tap to the presenter's togglePlayPause and ignores the clicked
 * view.
 */
package unnamed;

import android.view.View;

final class FirstClickListener implements View.OnClickListener {
    final BaseFullscreenPresenter presenter;

    FirstClickListener(BaseFullscreenPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        final BaseFullscreenPresenter CTAPresenter = presenter;
        CTAPresenter.togglePlayPause();
    }
}
