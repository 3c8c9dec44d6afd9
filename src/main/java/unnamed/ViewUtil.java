package unnamed;

import android.content.res.Resources;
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
}
