/*
 * Polls, on a Handler, where a view sits on screen and tells a listener each time the view's
 * visible rectangle changes, along with the share of the view's area that lies inside the screen
 * bounds. setViewListener supplies the view and listener, start begins a check repeated every
 * interval milliseconds, and stop cancels it. The runnable reads the view and listener set by
 * setViewListener and keeps the last reported rectangle in currentVisibleRect.
 */
package com.belbelix.sdk.mraid;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.belbelix.sdk.mraid.properties.MRAIDRectangle;

/**
 * A class that handles Exposure logic based on the parameters specified.
 */
public class ExposeChecker {

    interface ExposureChangeListener {
        void onExposureChanged(final float exposedPercentage, final MRAIDRectangle visibleRectangle);
    }

    final long interval;
    final int screenWidth;
    final int screenHeight;
    final Handler handler;
    final Runnable checkerRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposting before doing the work keeps the check running every interval until stop
            // removes it, even while no view is set.
            handler.postDelayed(this, interval);
            if (view != null) {
                final MRAIDRectangle newRect = calculateVisibleRectangle(view);
                // Only a change in the rectangle notifies the listener, so an unchanged position
                // costs no callback and no JavaScript.
                if (!currentVisibleRect.equals(newRect)) {
                    currentVisibleRect = newRect;
                    if (listener != null) {
                        listener.onExposureChanged(
                                calculateExposure(currentVisibleRect, screenWidth, screenHeight),
                                currentVisibleRect
                        );
                    }
                }
            }
        }
    };

    private MRAIDRectangle currentVisibleRect;
    private View view;
    private ExposureChangeListener listener;

    ExposeChecker(final long interval,
                  final int screenWidth,
                  final int screenHeight,
                  final Handler handler) {
        this.interval = interval;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.handler = handler;
        // A zero rectangle is the baseline the first check compares against.
        this.currentVisibleRect = new MRAIDRectangle(0, 0, 0, 0);
    }

    ExposeChecker(final long interval, final DisplayMetrics metrics) {
        // Uses the full display size in pixels and posts on the main looper, the thread where View
        // methods must be called.
        this(interval, metrics.widthPixels, metrics.heightPixels, new Handler(Looper.getMainLooper()));
    }

    static MRAIDRectangle calculateVisibleRectangle(final View view) {
        // A hidden or detached view is reported as a zero rectangle.
        if (view.getVisibility() != View.VISIBLE || view.getParent() == null) {
            return new MRAIDRectangle(0, 0, 0, 0);
        }

        final int[] locationOnScreen = new int[2];
        // The position is in screen pixels, and the width and height are the view's laid-out size.
        view.getLocationOnScreen(locationOnScreen);
        final int left = locationOnScreen[0];
        final int top = locationOnScreen[1];
        final int width = view.getWidth();
        final int height = view.getHeight();

        return new MRAIDRectangle(left, top, width, height);
    }

    static float calculateExposure(final MRAIDRectangle rectangle,
                                   final int screenWidth,
                                   final int screenHeight) {
        final long exposedViewHeight;
        final long exposedViewWidth;

        final long totalViewArea = rectangle.width * rectangle.height;

        // Each axis is clipped on one side only: left or top overhang first, otherwise right or
        // bottom overhang. For example, on a 1080-pixel-wide screen, x = -100 and width 400 leave
        // 300 visible, and with y = 0 and height 200 inside the screen the result is 300 * 200 *
        // 100 / 80000 = 75.
        if (rectangle.x < 0) {
            exposedViewWidth = Math.max(0, rectangle.width + rectangle.x);
        } else if (rectangle.x + rectangle.width > screenWidth) {
            exposedViewWidth = Math.max(0, screenWidth - rectangle.x);
        } else {
            exposedViewWidth = rectangle.width;
        }

        if (rectangle.y < 0) {
            exposedViewHeight = Math.max(0, rectangle.height + rectangle.y);
        } else if (rectangle.y + rectangle.height > screenHeight) {
            exposedViewHeight = Math.max(0, screenHeight - rectangle.y);
        } else {
            exposedViewHeight = rectangle.height;
        }

        // The product is formed in long and then divided in float, so the result is a percentage
        // with a fractional part.
        return exposedViewWidth * exposedViewHeight * 100f / totalViewArea;
    }

    public void setViewListener(final View view, final ExposureChangeListener listener) {
        this.view = view;
        this.listener = listener;
    }

    public void start() {
        // Removing any pending post first keeps a second call to start from running two chains of
        // checks.
        stop();
        handler.postDelayed(checkerRunnable, interval);
    }

    public void stop() {
        // removeCallbacks drops every pending post of the runnable, which ends the self-reposting
        // chain.
        handler.removeCallbacks(checkerRunnable);
    }
}
