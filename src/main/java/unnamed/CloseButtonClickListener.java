/*
 * Click listener for the close button that MraidCommandHandler.onResize builds; each click goes to
 * MraidWebView.handleCloseClick along with the clicked view.
 */
package unnamed;

import android.view.View;

final class CloseButtonClickListener implements View.OnClickListener {

    final MraidWebView adView;

    CloseButtonClickListener(MraidWebView mraidWebView) {
        this.adView = mraidWebView;
    }

    @Override
    public void onClick(View view) {
        MraidWebView.handleCloseClick(adView, view);
    }
}
