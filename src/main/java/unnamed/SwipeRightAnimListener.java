/*
 * Listens to the fade-in of the right swipe-hint text that SwipeSelector.showIndicator starts, and
 * keeps the selector's isSwipeRightAnimating flag true while it runs.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class SwipeRightAnimListener extends AnimatorListenerAdapter {

    final SwipeSelector selector;

    SwipeRightAnimListener(SwipeSelector selector) {
        this.selector = selector;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        Logger6.logInfo("onAnimationStart - mSelectorSwipeIndicatorText", new Object[0]);
        selector.isSwipeRightAnimating = true;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        Logger6.logInfo("onAnimationEnd - mIsSwipeToRightTextAniCancelled = " + selector.swipeRightCancelled, new Object[0]);
        // swipeRightCancelled is set by SwipeSelector.cancelAnimations. When it is set, the
        // indicators stay shown and the flag is reset for the next animation; otherwise both
        // indicator containers are hidden.
        if (!selector.swipeRightCancelled) {
            selector.setIndicatorState(0);
        } else {
            selector.swipeRightCancelled = false;
        }
        // Cleared whether or not the animation was cancelled, so it tracks only the running state.
        selector.isSwipeRightAnimating = false;
    }
}
