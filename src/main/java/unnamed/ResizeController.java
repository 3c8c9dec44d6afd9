package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.millennialmedia.internal.MMActivity;

import java.lang.ref.WeakReference;

/**
 * Moves an ad view out of its layout and back: into a full-screen MMActivity for an expand
 * (ExpandSession), or into a container over the window for a resize (ResizeContainer). The saved
 * view state lets reset put the view back where it was.
 */
final class ResizeController {
    static final String TAG = "bxm";
    static final int closeAreaSize = ViewUtil.dipsToPixels(50);

    private final ResizeListener listener;
    private ResizeState resizeState;
    private State state = State.STATE_DEFAULT;
    private boolean restoreOnClose = true;
    volatile ExpandSession session;
    ResizeContainer resizeContainer;

    ResizeController(ResizeListener listener) {
        this.listener = listener;
    }

    static String getTag() {
        return TAG;
    }

    static ResizeState getResizeState(ResizeController controller) {
        return controller.resizeState;
    }

    static ResizeListener getListener(ResizeController controller) {
        return controller.listener;
    }

    static void setState(ResizeController controller, View view, State state) {
        controller.state = state;
        if (state == State.STATE_RESIZED) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            controller.listener.onResized(params.width, params.height);
        }
    }

    boolean isResizing() {
        return session != null || state == State.STATE_RESIZED;
    }

    void setRestoreOnClose(boolean restoreOnClose) {
        this.restoreOnClose = restoreOnClose;
    }

    /** Remembers where the view sits so it can be put back. */
    void saveViewState(View view) {
        ResizeState saved = new ResizeState();
        saved.viewRef = new WeakReference<View>(view);
        saved.position = ViewUtil.getViewPosition(view);
        saved.layoutParams = view.getLayoutParams();
        if (view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            saved.parentRef = new WeakReference<ViewGroup>(parent);
            saved.index = parent.indexOfChild(view);
        } else {
            saved.parentRef = new WeakReference<ViewGroup>(null);
        }
        resizeState = saved;
    }

    /** Ends an expand (by finishing its activity) or undoes a resize. */
    void reset() {
        if (!AsyncUtil.isUiThread()) {
            AsyncUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reset();
                }
            });
            return;
        }
        ExpandSession expandSession = session;
        if (expandSession != null) {
            if (expandSession.activity != null) {
                expandSession.activity.finish();
            }
            return;
        }
        if (state == State.STATE_RESIZED && resizeState != null) {
            View view = resizeState.viewRef.get();
            restoreViewState(view);
            ViewUtil.removeFromParent(resizeContainer);
            resizeContainer = null;
            state = State.STATE_DEFAULT;
            if (view != null) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                listener.onRestored(params != null ? params.width : 0, params != null ? params.height : 0);
            }
        }
    }

    private void restoreViewState(View view) {
        ResizeState saved = resizeState;
        resizeState = null;
        if (view == null || saved == null) {
            return;
        }
        ViewGroup parent = saved.parentRef.get();
        ViewUtil.removeFromParent(view);
        if (parent != null) {
            int index = Math.min(saved.index, parent.getChildCount());
            if (saved.layoutParams != null) {
                parent.addView(view, index, saved.layoutParams);
            } else {
                parent.addView(view, index);
            }
            parent.setVisibility(View.VISIBLE);
        }
    }

    enum State {
        STATE_DEFAULT,
        STATE_RESIZED
    }

    static final class ResizeState {
        WeakReference<View> viewRef;
        WeakReference<ViewGroup> parentRef;
        ViewGroup.LayoutParams layoutParams;
        int index;
        Point position;
    }

    static final class ExpandParams {
        int width = -1;
        int height = -1;
        int orientation = -1;
        String url;
        volatile boolean loading;
        boolean allowExpand = true;
        boolean transparent;
    }

    static final class ResizeRequest {
        int offsetX;
        int offsetY;
        int width;
        int height;
        boolean allowOffscreen;
        String customClosePosition;
    }

    interface ResizeListener {
        void onResizing(int width, int height);

        void onResized(int width, int height);

        void onPreparing();

        void onRestored(int width, int height);

        void onCloseStarted();

        void onExpand();

        void onHideStarted();

        void onShown();

        void onClosed();
    }

    /** One expand: the view shown full screen in an MMActivity until that activity finishes. */
    final class ExpandSession {
        volatile MMActivity activity;
        ProgressBar progress;

        boolean expand(final View view, final ExpandParams params, MMActivity.b config) {
            Context context = view.getContext();
            if (context == null) {
                return false;
            }
            listener.onPreparing();
            MMActivity.a(context, config, new MMActivity.c() {
                @Override
                public void a(MMActivity mmActivity) {
                    activity = mmActivity;
                    if (mmActivity.b == null) {
                        close(view);
                        return;
                    }
                    ViewUtil.addView(mmActivity.b, view, new ViewGroup.LayoutParams(params.width, params.height));
                    if (params.loading) {
                        showProgress();
                    }
                    listener.onExpand();
                }

                @Override
                public void b(MMActivity mmActivity) {
                    if (mmActivity.isFinishing()) {
                        activity = null;
                        close(view);
                    }
                }

                @Override
                public boolean b() {
                    return true;
                }
            });
            return true;
        }

        /** Shows a spinner over the expanded view while its content loads. */
        void showProgress() {
            AsyncUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MMActivity mmActivity = activity;
                    if (mmActivity == null || mmActivity.b == null || progress != null) {
                        return;
                    }
                    progress = new ProgressBar(mmActivity);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mmActivity.b.addView(progress, params);
                }
            });
        }

        private void close(View view) {
            if (restoreOnClose && resizeState != null) {
                listener.onHideStarted();
                restoreViewState(view);
                session = null;
                listener.onShown();
            } else {
                listener.onCloseStarted();
                ViewUtil.removeFromParent(view);
                session = null;
                listener.onClosed();
            }
        }
    }

    /** The layout a resized view is placed in, over the window, with its close area. */
    final class ResizeContainer extends ResizeLayout {
        Rect bounds;
        View closeArea;

        ResizeContainer(Context context) {
            super(context);
        }

        void close() {
            reset();
        }
    }

    /** The geometry of a resize: where the rect may go and where its close area lies. */
    abstract static class ResizeLayout extends RelativeLayout {
        ResizeLayout(Context context) {
            super(context);
        }

        /** Moves rect (keeping its size) so that it lies inside bounds where it fits. */
        static void fitInside(Rect rect, Rect bounds) {
            if (rect.left < bounds.left) {
                rect.offset(bounds.left - rect.left, 0);
            } else if (rect.right > bounds.right) {
                rect.offset(bounds.right - rect.right, 0);
            }
            if (rect.top < bounds.top) {
                rect.offset(0, bounds.top - rect.top);
            } else if (rect.bottom > bounds.bottom) {
                rect.offset(0, bounds.bottom - rect.bottom);
            }
        }

        /** The close area's rect inside rect, at one of the MRAID close positions (default top-left). */
        static Rect getCloseAreaRect(String position, Rect rect) {
            int left = rect.left;
            int top = rect.top;
            if ("top-right".equals(position) || "bottom-right".equals(position)) {
                left = rect.right - closeAreaSize;
            } else if ("top-center".equals(position) || "bottom-center".equals(position) || "center".equals(position)) {
                left = rect.centerX() - closeAreaSize / 2;
            }
            if (position != null && position.startsWith("bottom")) {
                top = rect.bottom - closeAreaSize;
            } else if ("center".equals(position)) {
                top = rect.centerY() - closeAreaSize / 2;
            }
            return new Rect(left, top, left + closeAreaSize, top + closeAreaSize);
        }
    }
}
