/*
 * Click listener that ignores the clicked view and runs MraidWebView.performClose with its stored
 * ad view as both arguments.
 */
package unnamed;

import android.view.View;

final class CloseClickListener3 implements View.OnClickListener {

    final MraidWebView adView;

    CloseClickListener3(MraidWebView mraidWebView) {
        this.adView = mraidWebView;
    }

    @Override
    public void onClick(View view) {
        MraidWebView.performClose(adView, adView);
    }
}
