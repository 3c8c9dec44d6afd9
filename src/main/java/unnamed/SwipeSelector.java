/*
 * Drives the lock-screen swipe selector: two buttons, their pulsing backgrounds, swipe-hint texts
 * and icons, and the reward labels. The swipe-direction preference swaps which physical views act
 * as leftButton and rightButton and swaps the hint labels. showIndicator starts a text fade and a
 * background pulse whose listeners write back into this object's package-private fields
 * (isButtonAnimating, the cancel flags, isSwipeRightAnimating). Callers set isTouchActive,
 * isUnlockPending and swipeState, and ButtonScaleDownListener reads them to decide whether to
 * restore full opacity.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import co.draretec.R;

public class SwipeSelector {
    static final String TAG = Logger6.tagFor(SwipeSelector.class);
    /**
     * Set by cancelAnimations and consumed by the matching text listener at animation end, which
     * then skips hiding the indicators once.
     */
    boolean swipeRightCancelled = false;
    boolean swipeLeftCancelled = false;
    public boolean isSwipeRightAnimating = false;
    ImageView leftButtonBg;
    ImageView rightButtonBg;
    ImageView activeButtonBg;
    Context context;
    private TextView rewardRightText;
    private TextView rewardLeftText;
    private View rootView;
    /**
     * Not changed here; ButtonScaleDownListener restores full opacity only when touch and unlock
     * are both false and swipeState is 0.
     */
    public boolean isTouchActive;
    public boolean isUnlockPending;
    public int swipeState;
    /** Set while a drag that started on the left / right selector button goes on. */
    public boolean leftActive;
    public boolean rightActive;
    /**
     * True from the start of a scale-up until the following scale-down ends.
     */
    public boolean isButtonAnimating = false;
    public ImageView leftButton;
    public ImageView rightButton;
    public TextView swipeLeftText;
    public TextView swipeRightText;
    public ImageView swipeLeftIcon;
    public ImageView swipeRightIcon;

    /**
     * Every view lookup must succeed: the swap, setText and setImageResource calls below
     * dereference the results without null checks.
     */
    public SwipeSelector(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        swipeRightText = rootView.findViewById(R.id.selector_indicator_text_swipe_right);
        swipeRightIcon = rootView.findViewById(R.id.selector_indicator_image_swipe_right);
        leftButtonBg = rootView.findViewById(R.id.selector_left_button_background);
        swipeLeftText = rootView.findViewById(R.id.selector_indicator_text_swipe_left);
        swipeLeftIcon = rootView.findViewById(R.id.selector_indicator_image_swipe_left);
        rightButtonBg = rootView.findViewById(R.id.selector_right_button_background);

        // When the preference is not 1, the hint labels are swapped so each side shows the
        // opposite direction's text.
        if (DraretecPreferences.getSwipeDirection() == 1) {
            swipeRightText.setText(R.string.lock_screen_swipe_right);
            swipeLeftText.setText(R.string.lock_screen_swipe_left);

        } else {
            swipeRightText.setText(R.string.lock_screen_swipe_left);
            swipeLeftText.setText(R.string.lock_screen_swipe_right);
        }

        // The same preference swaps the button views, so leftButton and rightButton name logical
        // sides, not layout positions. The backgrounds and reward texts are never swapped.
        if (DraretecPreferences.getSwipeDirection() == 1) {
            leftButton = rootView.findViewById(R.id.selector_left_button);
            rightButton = rootView.findViewById(R.id.selector_right_button);

        } else {
            rightButton = rootView.findViewById(R.id.selector_left_button);
            leftButton = rootView.findViewById(R.id.selector_right_button);

        }

        // Applied after the swap, so the unlock image lands on whichever physical view is the
        // logical right button.
        rightButton.setImageResource(R.drawable.btn_unlock_n);

        rewardLeftText = rootView.findViewById(R.id.lockscreen_reward_left);
        rewardRightText = rootView.findViewById(R.id.lockscreen_reward_right);
    }

    /**
     * 0 hides both indicator containers, 1 shows only the right one and 2 only the left one; any
     * other value changes nothing.
     */
    public final void setIndicatorState(int state)
    {
        if (state == 0) {
            rootView.findViewById(R.id.selector_indicator_swipe_left).setVisibility(View.GONE);
            rootView.findViewById(R.id.selector_indicator_swipe_right).setVisibility(View.GONE);
        } else if (state == 1) {
            rootView.findViewById(R.id.selector_indicator_swipe_left).setVisibility(View.GONE);
            rootView.findViewById(R.id.selector_indicator_swipe_right).setVisibility(View.VISIBLE);
        } else if (state == 2) {
            rootView.findViewById(R.id.selector_indicator_swipe_left).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.selector_indicator_swipe_right).setVisibility(View.GONE);
        }
    }

    /**
     * diff uses the same pairing as showIndicator: 1 goes with the right hint text and
     * leftButtonBg, and any other value with the left hint text and rightButtonBg. Only the flag
     * for the side being cancelled is set; the other is reset.
     */
    public final void cancelAnimations(int diff)
    {
        if (diff == 1) {
            swipeLeftCancelled = false;
            swipeRightCancelled = true;
            leftButtonBg.clearAnimation();
            swipeRightText.clearAnimation();
        } else {
            swipeLeftCancelled = true;
            swipeRightCancelled = false;
            rightButtonBg.clearAnimation();
            swipeLeftText.clearAnimation();
        }
    }

    public final void setButtonAlpha(float leftAlpha,
                                     float rightAlpha) {
        if (leftButton != null) {
            leftButton.setAlpha(leftAlpha);
        }

        if (rightButton != null) {
            rightButton.setAlpha(rightAlpha);
        }
    }

    /**
     * Acts on the physical left and right reward views, unlike setButtonAlpha, whose views follow
     * the direction swap.
     */
    public final void setRewardAlpha(float leftAlpha, float rightAlpha)
    {
        rewardLeftText.setAlpha(leftAlpha);
        rewardRightText.setAlpha(rightAlpha);
    }

    /**
     * diff 1 fades in the right hint and pulses leftButtonBg, and any other value does the left
     * hint and rightButtonBg. The fade length comes from an integer resource, and each side's
     * listener later hides the indicators unless cancelAnimations intervened.
     */
    public final void showIndicator(int diff) {
        if (diff == 1) {
            swipeRightText.setVisibility(View.VISIBLE);
            swipeRightIcon.setVisibility(View.VISIBLE);
            swipeRightText.animate()
                    .alpha(1f)
                    .setDuration(context.getResources().getInteger(R.integer.lockscreen_anim_indicator_duration))
                    .setListener(new SwipeRightAnimListener(this));
        } else {
            swipeLeftText.setVisibility(View.VISIBLE);
            swipeLeftIcon.setVisibility(View.VISIBLE);
            swipeLeftText.animate()
                    .alpha(1f)
                    .setDuration(context.getResources().getInteger(R.integer.lockscreen_anim_indicator_duration))
                    .setListener(new SwipeLeftAnimListener(this));
        }

        if (diff == 1) {
            // Kept in a field because ButtonScaleUpListener reads it when the scale-up ends, to
            // run the scale-down on the same view.
            activeButtonBg = leftButtonBg;
        } else {
            activeButtonBg = rightButtonBg;
        }
        // Shown at half opacity before scaling; ButtonScaleDownListener hides both backgrounds
        // again at the end of the pulse.
        activeButtonBg.setVisibility(View.VISIBLE);
        activeButtonBg.setAlpha(0.5f);
        // The same scale-up resource is used for both sides.
        Animation scaleUpAnim = AnimationUtils.loadAnimation(context, R.anim.left_button_bg_scale_up);
        scaleUpAnim.setAnimationListener(new ButtonScaleUpListener(this, diff));
        activeButtonBg.startAnimation(scaleUpAnim);
    }

}
