/*
 * Tracks whether a widget view is on screen and reports each result to a listener and as a
 * broadcast. A scroll listener added by subscribeForScrollEvents, or a direct startVisibilityCheck
 * call, posts a runnable to a Handler. Once the widget has a nonzero size and a listener is set,
 * the runnable calls onVisible with a JSON description of the bounds or calls onInvisible. It then
 * broadcasts the result with the widget's id. After release clears the widget, handler and
 * runnable, later subscribe or check calls do nothing.
 */
package com.cyratra.android.utils;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import com.cyratra.android.TaboolaWidget;

import org.json.JSONException;
import org.json.JSONObject;

public class TaboolaVisibilityManager {

    private static final String TAG = "TaboolaSDK :: TaboolaVisibilityManager";

    /**
     * Keys and action of the broadcast sent after each check: a boolean visibility extra and the
     * widget's view id.
     */
    public static final String ARG_VISIBILITY_EVENT = "arg_taboola_visibility_event_val";
    public static final String ACTION_TABOOLA_VISIBILITY_EVENT = "action_taboola_visibility_event";
    public static final String ARG_TABOOLA_ID = "ARG_taboola_id";

    private TaboolaWidget mTaboolaWidget;
    private OnTaboolaVisibilityListener mVisibilityListener = null;

    /**
     * Reused across checks, so each visible result overwrites the same base and rects objects
     * rather than building new ones.
     */
    private JSONObject mJsonBase;
    private JSONObject mJsonRects;
    private JSONObject mJsonRect;

    private boolean isSubscribed = false;
    private ViewTreeObserver.OnScrollChangedListener mScrollChangedListener;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this manager, so that
     * thread must have one.
     */
    private Handler mLayoutFinishedHandler = new Handler();
    private Runnable mLayoutFinishedRunnable = new Runnable() {
        @Override
        public void run() {
            // A zero-sized widget is skipped entirely, which also keeps the area division in
            // getVisiblePercent away from zero.
            if (isViewDrawn(mTaboolaWidget)) {

                if (mVisibilityListener != null) {
                    boolean isVisible = isVisible();

                    if (isVisible) {
                        JSONObject rectsJson = createVisibleBoundsJsonObject();
                        mVisibilityListener.onVisible(rectsJson.toString());
                    } else {
                        mVisibilityListener.onInvisible();
                    }

                    Logger.d(TAG, "mLayoutFinishedRunnable :: isVisible " + isVisible);
                    // The broadcast sits inside the listener check, so without a listener nothing
                    // is broadcast either.
                    sendVisibilityBroadcast(isVisible);
                }
            }
        }
    };

    public interface OnTaboolaVisibilityListener {
        void onVisible(String rects);

        void onInvisible();
    }

    public TaboolaVisibilityManager(TaboolaWidget taboolaWidget) {
        if (taboolaWidget == null) {
            throw new IllegalArgumentException("TaboolaWidget must not be null");
        }

        mTaboolaWidget = taboolaWidget;

        mJsonBase = new JSONObject();
        mJsonRects = new JSONObject();
        mJsonRect = new JSONObject();
    }

    public void subscribeForScrollEvents() {
        // The flag keeps repeated calls from adding a second scroll listener.
        if (isSubscribed || mTaboolaWidget == null) {
            return;
        }

        mScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                startVisibilityCheck();
            }
        };
        mTaboolaWidget.getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);

        isSubscribed = true;

        Logger.d(TAG, "subscribeForScrollEvents ::");
    }

    public void startVisibilityCheck() {
        // Posting defers the measurement to a later turn of the Handler's looper instead of
        // running it inside the scroll callback.
        if (isViewDrawn(mTaboolaWidget) && mLayoutFinishedHandler != null) {
            mLayoutFinishedHandler.post(mLayoutFinishedRunnable);
        }
    }

    public void release() {
        // Pending runs are removed first, while the handler and runnable references are still set.
        cancelVisibilityCheck();

        if (mScrollChangedListener != null && mTaboolaWidget != null) {
            mTaboolaWidget.getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
            mScrollChangedListener = null;
        }

        isSubscribed = false;
        mLayoutFinishedHandler = null;
        mLayoutFinishedRunnable = null;
        mTaboolaWidget = null;

        Logger.d(TAG, "startVisibilityCheck ::");
    }

    public void setVisibilityListener(OnTaboolaVisibilityListener listener) {
        this.mVisibilityListener = listener;
    }

    private void cancelVisibilityCheck() {
        if (mLayoutFinishedHandler != null) {
            mLayoutFinishedHandler.removeCallbacks(mLayoutFinishedRunnable);
        }
    }

    /**
     * Needs at least one whole percent visible: a 1000x400 widget with a 1000x3 visible strip
     * gives 3000*100/400000 = 0.75, truncated to 0, so it counts as invisible.
     */
    private boolean isVisible() {
        View mainView = mTaboolaWidget.getRootView();

        return getVisiblePercent() > 0
                && mTaboolaWidget.isShown()
                && isViewDrawn(mainView)
                && isViewDrawn(mTaboolaWidget);
    }

    private boolean isViewDrawn(View v) {
        return v != null && v.getWidth() != 0 && v.getHeight() != 0;
    }

    /**
     * Returns -1 when the widget is not shown or getGlobalVisibleRect reports no visible part, so
     * either case fails the greater-than-zero test.
     */
    private int getVisiblePercent() {
        if (mTaboolaWidget.isShown()) {
            Rect rect = new Rect();
            boolean isVisible = mTaboolaWidget.getGlobalVisibleRect(rect);
            if (isVisible) {
                int widgetArea = mTaboolaWidget.getWidth() * mTaboolaWidget.getHeight();
                int visibleArea = rect.width() * rect.height();
                int visiblePct = (int) (((double) visibleArea * 100) / widgetArea);
                Logger.d(TAG, "getVisiblePercent :: " + visiblePct);
                return visiblePct;
            }
        }
        return -1;
    }

    /**
     * Only called on the visible path, so intersection is always written as true; on a JSON error
     * the partly filled base object is still returned.
     */
    private JSONObject createVisibleBoundsJsonObject() {
        try {
            mJsonRects.put("boundingClientRect", getWidgetJsonRect());
            mJsonRects.put("rootBounds", getScreenJsonRect());
            mJsonBase.put("rects", mJsonRects);
            mJsonBase.put("intersection", true);
            mJsonBase.put("placement", mTaboolaWidget.getPlacement());

        } catch (JSONException e) {
            Logger.e(TAG, "createVisibleBoundsJsonObject :: " + e.toString());
        }

        Logger.d(TAG, "createVisibleBoundsJsonObject :: " + mJsonBase.toString());

        return mJsonBase;
    }

    private JSONObject getWidgetJsonRect() {
        Rect rect = new Rect();
        mTaboolaWidget.getGlobalVisibleRect(rect);
        // Bottom derived from widget height, root view height and the visible height
        rect.bottom = mTaboolaWidget.getHeight() + mTaboolaWidget.getRootView().getHeight() - rect.height();

        return createRectJSON(rect);
    }

    private JSONObject getScreenJsonRect() {
        Rect rect = new Rect();
        mTaboolaWidget.getRootView().getGlobalVisibleRect(rect);

        return createRectJSON(rect);
    }

    private JSONObject createRectJSON(Rect rect) {
        JSONObject res;
        // A fresh object per call keeps the widget and root rects from sharing one instance inside
        // mJsonRects.
        mJsonRect = new JSONObject();
        try {
            mJsonRect.put("bottom", rect.bottom);
            mJsonRect.put("height", rect.height());
            mJsonRect.put("left", rect.left);
            mJsonRect.put("right", rect.right);
            mJsonRect.put("top", rect.top);
            mJsonRect.put("width", rect.width());
            // x and y repeat left and top.
            mJsonRect.put("x", rect.left);
            mJsonRect.put("y", rect.top);

            res = mJsonRect;
        } catch (JSONException e) {
            Logger.e(TAG, "createRectJSON :: " + e.toString());
            res = new JSONObject();
        }

        return res;
    }

    private void sendVisibilityBroadcast(boolean isVisible) {
        Intent intent = new Intent(ACTION_TABOOLA_VISIBILITY_EVENT);
        intent.putExtra(ARG_VISIBILITY_EVENT, isVisible);
        intent.putExtra(ARG_TABOOLA_ID, mTaboolaWidget.getId());

        // Sent through the widget's Context, so this requires the widget not to have been
        // released.
        mTaboolaWidget.getContext().sendBroadcast(intent);
    }
}
