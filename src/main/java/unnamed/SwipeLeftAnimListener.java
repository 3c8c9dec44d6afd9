/*
 * Listens to the fade-in of the left swipe-hint text that SwipeSelector.showIndicator starts.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class SwipeLeftAnimListener extends AnimatorListenerAdapter {

    final SwipeSelector selector;

    SwipeLeftAnimListener(SwipeSelector selector) {
        this.selector = selector;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        Logger6.logInfo("onAnimationStart - mSelectorSwipeIndicatorText", new Object[0]);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        Logger6.logInfo("onAnimationEnd - mIsSwipeToLeftTextAniCancelled = " + selector.swipeLeftCancelled, new Object[0]);
        // swipeLeftCancelled is set by SwipeSelector.cancelAnimations. When it is set, the
        // indicators stay shown and the flag is consumed, so only the next uncancelled end hides
        // them.
        if (!selector.swipeLeftCancelled) {
            selector.setIndicatorState(0);
        } else {
            selector.swipeLeftCancelled = false;
        }
    }
}
