/*
 * Click listener that forwards any tap to the presenter's onCtaClick and ignores the clicked view.
 */
package unnamed;

import android.view.View;

final class ThirdClickListener implements View.OnClickListener {
    final BaseFullscreenPresenter presenter;

    ThirdClickListener(BaseFullscreenPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        final BaseFullscreenPresenter CTAPresenter = presenter;
        CTAPresenter.onCtaClick();
    }
}
