/*
 * Links the two popup animations of the scratch bonus dialog. When the slide-up ends, it waits
 * 1200 ms on the dialog's handler, then slides the bottom popup back down with a WinPopupListener
 * attached, and that listener carries the flow on to the next step.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import co.draretec.R;

final class BonusAnimationListener implements Animation.AnimationListener {
    final ScratchBonusDialog dialog;

    BonusAnimationListener(ScratchBonusDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // animation
        dialog.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // animation
                Animation.AnimationListener posDownListener = new WinPopupListener(dialog);

                Animation posDown = AnimationUtils.loadAnimation(dialog.context, R.anim.game_result_popup_bottom_down);
                posDown.setAnimationListener(posDownListener);

                dialog.bottomPopupView.setAnimation(posDown);
                dialog.bottomPopupView.startAnimation(posDown);
            }
        }, 1200);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
