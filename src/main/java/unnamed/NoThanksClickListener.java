/*
 * Decline button of the watch dialog; it closes with award false, which goes to the base class's
 * closeActivity.
 */
package unnamed;

import android.view.View;

final class NoThanksClickListener implements View.OnClickListener {
    final RewardedVideoPresenter presenter;

    NoThanksClickListener(RewardedVideoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        this.presenter.closeActivity(false);
    }
}
