/*
 * WATCH button of the rewarded dialog: it shows the hidden view again and loads through the path
 * that skips the dialog, so the question is not asked twice.
 */
package unnamed;

import android.view.View;

final class WatchClickListener implements View.OnClickListener {
    final RewardedVideoPresenter presenter;

    WatchClickListener(RewardedVideoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        this.presenter.view.setVisibility(View.VISIBLE);
        this.presenter.loadVideoWithoutDialog();
    }
}
