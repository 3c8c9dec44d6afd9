/*
 * Ends the button-background pulse that ButtonScaleUpListener starts. When the scale-down ends, it
 * hides both backgrounds and, if the selector is idle, returns the buttons and rewards to full
 * opacity.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

final class ButtonScaleDownListener implements Animation.AnimationListener {

    final SwipeSelector selector;

    ButtonScaleDownListener(SwipeSelector selector) {
        this.selector = selector;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        selector.leftButtonBg.setVisibility(View.INVISIBLE);
        selector.rightButtonBg.setVisibility(View.INVISIBLE);
        // Opacity goes back to 1 only when no touch is active, no unlock is pending and swipeState
        // is 0, so an ongoing drag keeps its dimmed look.
        if ((!selector.isTouchActive) && (!selector.isUnlockPending) && (selector.swipeState == 0)) {
            selector.setButtonAlpha(1f, 1f);
            selector.setRewardAlpha(1f, 1f);
        }
        // Cleared in every case, ending the busy period that ButtonScaleUpListener marked at
        // start.
        selector.isButtonAnimating = false;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
