/*
 * Adds the ad view's close button to the activity content as a square of the given size, placed
 * near the top right of the screen.
 */
package unnamed;

import android.view.Gravity;
import android.widget.FrameLayout;

final class PlaceCloseButtonRunnable implements Runnable {

    final MraidWebView adView;
    final int size;
    final int margin;

    PlaceCloseButtonRunnable(MraidWebView webView, int size, int margin) {
        this.adView = webView;
        this.size = size;
        this.margin = margin;
    }

    @Override
    public void run() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.size, this.size);
        layoutParams.setMargins(margin, margin, 0, 0);
        layoutParams.gravity = Gravity.RIGHT;
        // Replaces the margins set above. The left margin becomes the screen width minus three
        // margins, for example 1080 - 3 × 30 = 990 px, and the top margin stays at one margin.
        layoutParams.setMargins((int) adView.screenWidth - (margin * 3), margin, 0, 0);
        adView.activity.addContentView(adView.closeButton, layoutParams);
    }
}
