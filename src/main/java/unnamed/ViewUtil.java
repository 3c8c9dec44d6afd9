package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/** View helpers of the ad view code. */
final class ViewUtil {
    private ViewUtil() {
    }

    static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    static void addView(ViewGroup parent, View view, ViewGroup.LayoutParams params) {
        removeFromParent(view);
        parent.addView(view, params);
    }

    static void attachView(ViewGroup parent, View view) {
        removeFromParent(view);
        parent.addView(view);
    }

    static ViewGroup getDecorView(View view) {
        return (ViewGroup) view.getRootView();
    }

    static int dipsToPixels(int dips) {
        return Math.round(dips * Resources.getSystem().getDisplayMetrics().density);
    }

    /** The part of the window the view's root shows in, in screen coordinates. */
    static Rect getVisibleBounds(View view) {
        Rect rect = new Rect();
        view.getRootView().getWindowVisibleDisplayFrame(rect);
        return rect;
    }

    static Point getViewPosition(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Point(location[0], location[1]);
    }

    /** The identity of the activity the view belongs to, or -1 when it has none. */
    static int getOwnerId(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? System.identityHashCode(context) : -1;
    }
}
