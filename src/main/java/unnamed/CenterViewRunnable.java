/*
 * Adds one MraidWebView to another's activity content as a full-size, centered child with zero
 * margins. MraidCommandHandler.onOpen posts it to the main thread when expanding in place, passing
 * the ad view as both host and view.
 */
package unnamed;

import android.view.Gravity;
import android.widget.FrameLayout;

final class CenterViewRunnable implements Runnable {

    final MraidWebView view;
    final MraidWebView host;

    CenterViewRunnable(MraidWebView host, MraidWebView view) {
        this.host = host;
        this.view = view;
    }

    @Override
    public void run() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins(0, 0, 0, 0);
        host.activity.addContentView(view, layoutParams);
    }
}
