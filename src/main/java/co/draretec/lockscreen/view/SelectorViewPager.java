package co.draretec.lockscreen.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import co.draretec.R;
import co.draretec.lockscreen.LockScreenActivity;

import unnamed.SwipeSelector;

/**
 * Three-page pager of the lock screen selector: the centre page holds the selector layout with
 * its two buttons, the side pages are reached by dragging a button. It drives the swipe
 * indicator of the selector layout and reports a tap on the action button.
 */
public class SelectorViewPager extends ViewPager {

    /** Indicator of the selector layout; set by setMainLayout. */
    public SwipeSelector swipeIndicator;

    private View mainLayout;
    private Runnable buttonClickListener;
    /** Page the last scroll report started from. */
    public int positionScrolled = 1;
    private float downX;
    private float downY;
    private boolean actionButtonDown;

    public SelectorViewPager(Context context) {
        super(context);
    }

    public SelectorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMainLayout(View mainLayout) {
        this.mainLayout = mainLayout;
        swipeIndicator = new SwipeSelector(getContext(), mainLayout);
    }

    public void setButtonClickListener(Runnable listener) {
        this.buttonClickListener = listener;
    }

    public void setPositionScrolled(int position) {
        this.positionScrolled = position;
    }

    /**
     * Scroll state of the pager; at rest nothing is being dragged any more.
     */
    public void setSelectorState(int state) {
        if (swipeIndicator == null) {
            return;
        }
        swipeIndicator.swipeState = state;
        if (state == SCROLL_STATE_IDLE && !swipeIndicator.isTouchActive) {
            swipeIndicator.leftActive = false;
            swipeIndicator.rightActive = false;
        }
    }

    /** Alphas of the two selector buttons. */
    public void setLeftAlphas(float left, float right) {
        if (swipeIndicator != null) {
            swipeIndicator.setButtonAlpha(left, right);
        }
    }

    /** Alphas of the two reward labels. */
    public void setRightAlphas(float left, float right) {
        if (swipeIndicator != null) {
            swipeIndicator.setRewardAlpha(left, right);
        }
    }

    public void setIndicatorState(int state) {
        if (swipeIndicator != null) {
            swipeIndicator.setIndicatorState(state);
        }
    }

    public void setSwipeIndicatorVisibility(int visibility) {
        if (mainLayout == null) {
            return;
        }
        View left = mainLayout.findViewById(R.id.selector_indicator_swipe_left);
        View right = mainLayout.findViewById(R.id.selector_indicator_swipe_right);
        if (left != null) {
            left.setVisibility(visibility);
        }
        if (right != null) {
            right.setVisibility(visibility);
        }
    }

    /**
     * Shows on the action button what the current ad asks for (0 click, 1 install, 2 app start,
     * 3 like, 4 information, 5 coupon).
     */
    public void setLeftButtonImage(int contentType) {
        if (swipeIndicator == null || swipeIndicator.leftButton == null) {
            return;
        }
        int image;
        switch (contentType) {
            case 1:
                image = R.drawable.btn_action_install;
                break;
            case 2:
                image = R.drawable.btn_action_start;
                break;
            case 3:
                image = R.drawable.btn_action_like;
                break;
            case 4:
                image = R.drawable.btn_action_info;
                break;
            case 5:
                image = R.drawable.btn_action_coupon;
                break;
            default:
                image = R.drawable.btn_action_click;
                break;
        }
        swipeIndicator.leftButton.setImageResource(image);
    }

    /**
     * Marks which button a drag started on; a press and release on the action button that moves
     * less than the move threshold is a click.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (swipeIndicator != null && mainLayout != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    swipeIndicator.isTouchActive = true;
                    swipeIndicator.leftActive = isOnView(R.id.selector_left_button, event);
                    swipeIndicator.rightActive = isOnView(R.id.selector_right_button, event);
                    actionButtonDown = swipeIndicator.leftButton != null
                            && isOnView(swipeIndicator.leftButton.getId(), event);
                    // Pressing a button pulses it and shows which way to swipe.
                    if ((swipeIndicator.leftActive || swipeIndicator.rightActive)
                            && !swipeIndicator.isButtonAnimating) {
                        swipeIndicator.showIndicator(swipeIndicator.leftActive ? 1 : 2);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    swipeIndicator.isTouchActive = false;
                    int threshold = LockScreenActivity.getMoveThreshold();
                    if (actionButtonDown && buttonClickListener != null && threshold >= 0
                            && Math.hypot(event.getRawX() - downX, event.getRawY() - downY) < threshold) {
                        buttonClickListener.run();
                    }
                    actionButtonDown = false;
                    clearActiveWhenIdle();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    swipeIndicator.isTouchActive = false;
                    actionButtonDown = false;
                    clearActiveWhenIdle();
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private void clearActiveWhenIdle() {
        if (swipeIndicator.swipeState == SCROLL_STATE_IDLE) {
            swipeIndicator.leftActive = false;
            swipeIndicator.rightActive = false;
        }
    }

    private boolean isOnView(int id, MotionEvent event) {
        View view = mainLayout.findViewById(id);
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1],
                location[0] + view.getWidth(), location[1] + view.getHeight());
        return rect.contains((int) event.getRawX(), (int) event.getRawY());
    }
}
