/*
 * Runs on the main thread after ExpandUrlCallback posts it, and adds that callback's expanded web
 * view to the activity's content at full width and height.
 */
package unnamed;

import android.widget.RelativeLayout;

final class AddExpandedViewRunnable implements Runnable {

    final ExpandUrlCallback callback;

    AddExpandedViewRunnable(ExpandUrlCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        callback.adView.activity.addContentView(callback.adView.expandedWebView, layoutParams);
    }
}
