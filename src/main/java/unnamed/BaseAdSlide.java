package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import co.draretec.R;

/**
 * Slot that loads its content itself. It keeps the load state (0 idle, 1 loading, 2 timed out,
 * 3 failed, 4 loaded), a load timeout and the background shown when loading failed.
 */
public abstract class BaseAdSlide extends AdSlot {

    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_TIMEOUT = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_LOADED = 4;

    protected final String name;
    protected int state = STATE_IDLE;
    protected int screenWidth;
    protected int screenHeight;
    /** The view the slide's content lives in. */
    protected ViewGroup container;

    private ImageView failedBackground;
    private final Handler timerHandler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (state == STATE_LOADING) {
                state = STATE_TIMEOUT;
                Logger6.logInfo(name + " - load timed out");
                showFailedBackground();
            }
        }
    };

    protected BaseAdSlide(Activity activity, String name) {
        super(activity);
        this.name = name;
        if (activity != null) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }
    }

    protected final boolean isState(int state) {
        return this.state == state;
    }

    protected final boolean isFailed() {
        return state == STATE_TIMEOUT || state == STATE_FAILED;
    }

    /**
     * Moves to the failed state after the given number of milliseconds unless loaded by then.
     */
    protected final void startTimer(long millis) {
        timerHandler.removeCallbacks(timeoutRunnable);
        timerHandler.postDelayed(timeoutRunnable, millis);
    }

    /**
     * Stops the load timeout.
     */
    protected final void releaseLoader() {
        timerHandler.removeCallbacks(timeoutRunnable);
    }

    /**
     * The content is ready: the touch areas are set up and the listener is told.
     */
    protected void onLoaded() {
        releaseLoader();
        state = STATE_LOADED;
        clearTouchAreas();
        notifySlotChanged();
    }

    /**
     * The content cannot be shown; with showBackground the failed background covers the slide.
     */
    protected final void fail(String message, boolean showBackground) {
        releaseLoader();
        state = STATE_FAILED;
        Logger6.logInfo(name + " - failed: " + message);
        if (showBackground) {
            showFailedBackground();
        }
    }

    protected final void failWithMessage(String message) {
        fail(message, true);
    }

    /**
     * Builds the touch areas of the loaded slide.
     */
    public void clearTouchAreas() {
        touchRegions.clear();
    }

    protected final void showFailedBackground() {
        if (container == null || activity == null) {
            return;
        }
        if (failedBackground == null) {
            failedBackground = new ImageView(activity);
            failedBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
            failedBackground.setImageResource(R.drawable.bg_thirdparty);
        }
        if (failedBackground.getParent() != container) {
            removeFromParent(failedBackground);
            container.addView(failedBackground, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        failedBackground.bringToFront();
    }

    protected final void removeFailedBackground() {
        if (failedBackground != null) {
            removeFromParent(failedBackground);
        }
    }

    protected static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    protected static void releaseViewsIn(ViewGroup group) {
        ClickTracker.release(group);
    }

    @Override
    public void releaseViews() {
        releaseLoader();
        removeFailedBackground();
        failedBackground = null;
        touchRegions.clear();
        container = null;
        super.releaseViews();
    }
}
