/*
 * Runs the first half of the button-background pulse started by SwipeSelector.showIndicator. At
 * start it dims the opposite-side button and marks the selector busy. At end it chains the
 * scale-down animation, whose ButtonScaleDownListener clears that mark.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import co.draretec.R;

final class ButtonScaleUpListener implements Animation.AnimationListener {

    final SwipeSelector selector;
    final int state;

    ButtonScaleUpListener(SwipeSelector selector, int state) {
        this.selector = selector;
        this.state = state;
    }

    @Override
    public final void onAnimationStart(Animation anim) {
        // state is showIndicator's diff: 1 pairs with leftButtonBg and dims rightButton, and any
        // other value dims leftButton.
        if (state == 1) {
            selector.rightButton.setAlpha(0.1f);
        } else {
            selector.leftButton.setAlpha(0.1f);
        }
        selector.isButtonAnimating = true;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // activeButtonBg is read when the scale-up ends, so the scale-down runs on whichever
        // background showIndicator chose most recently.
        Animation scaleDownAnim = AnimationUtils.loadAnimation(selector.context, R.anim.left_button_bg_scale_down);
        scaleDownAnim.setAnimationListener(new ButtonScaleDownListener(selector));
        selector.activeButtonBg.startAnimation(scaleDownAnim);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
