/*
 * Close callback given to the expanded web view in MraidCommandHandler.onOpen; on close it runs
 * performClose on the original ad view.
 */
package unnamed;

final class CloseListener2 implements MraidWebView.CloseCallback {

    final MraidWebView adView;

    CloseListener2(MraidWebView mraidWebView) {
        this.adView = mraidWebView;
    }

    @Override
    public void onClose() {
        MraidWebView.performClose(adView, adView);
    }
}
