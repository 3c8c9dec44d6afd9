/*
 * Gives a touched view focus if it does not already have it.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

final class FocusOnTouchListener2
implements View.OnTouchListener {
    final AdWebView4 webView;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (!view.hasFocus()) {
            view.requestFocus();
        }
        // Returning false leaves the touch unconsumed, so the view still handles it normally.
        return false;
    }

    FocusOnTouchListener2(AdWebView4 webView) {
        this.webView = webView;
    }
}
