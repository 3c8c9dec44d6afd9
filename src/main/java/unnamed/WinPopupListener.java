/*
 * Handles the bottom popup's slide-down, the last step of the scratch bonus sequence. When that
 * animation starts, it submits the points, opens the result dialog with the grouped amount and
 * dismisses the bonus dialog. When it ends, it hides the popup image.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import co.draretec.ui.activity.ScratchGameActivity;

final class WinPopupListener implements Animation.AnimationListener {
    final ScratchBonusDialog dialog;

    WinPopupListener(ScratchBonusDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Points are sent as the slide-down begins. The save keeps running after the bonus dialog
        // is dismissed two steps later.
        dialog.submitPoints();

        // game not win dialog
        final ScratchNotWinDialog scratchNotWinDialog = new ScratchNotWinDialog(dialog.context);
        String txtPoint = String.format("%,d", dialog.points);
        scratchNotWinDialog.amountView.setText(txtPoint);
        // The result dialog cannot be cancelled, so its button is the only way out.
        scratchNotWinDialog.setCancelable(false);
        scratchNotWinDialog.setTryOtherListener(v -> {
            scratchNotWinDialog.dismiss();

            // Requires the bonus dialog's context to be a ScratchGameActivity. That activity then
            // decides whether to show an interstitial or finish.
            ScratchGameActivity activity = (ScratchGameActivity)dialog.context;
            if(null != activity) {
                activity.showInterstitialOrFinish();
            }
        });
        scratchNotWinDialog.show();

        dialog.dismiss();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hiding the popup after the slide-down keeps it from returning to its resting place on
        // screen.
        dialog.bottomPopupView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
