/*
 * Button of the OK dialog; it calls closeActivity(true), which only finishes the activity when a
 * reward callback is set.
 */
package unnamed;

import android.view.View;

final class OkClickListener implements View.OnClickListener {
    final RewardedVideoPresenter presenter;

    OkClickListener(RewardedVideoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        this.presenter.closeActivity(true);
    }
}
