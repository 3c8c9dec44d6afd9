/*
 * Loads the URL of a two-part expand into the second web view. run is posted to a background
 * thread: it marks the expand as loading, shows the session's progress indicator, fetches the URL
 * synchronously, then posts the result to the UI thread. There the result is dropped if the view
 * or controller has been collected, or if the controller no longer reports resizing. Otherwise
 * loading ends, the progress bar is removed, and the page content is set.
 */
package unnamed;

import android.view.View;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

final class LoadContentRunnable
        implements Runnable {

    final WeakReference<AdWebView> adWebViewRef;
    final ExpandableAdController controller;
    final ResizeController.ExpandParams params;
    final WeakReference<ResizeController> resizeControllerRef;

    LoadContentRunnable(final ExpandableAdController controller,
                        final ResizeController.ExpandParams params,
                        final WeakReference<AdWebView> adWebViewRef,
                        final WeakReference<ResizeController> resizeControllerRef) {
        this.controller = controller;
        this.params = params;
        this.adWebViewRef = adWebViewRef;
        this.resizeControllerRef = resizeControllerRef;
    }

    @Override
    public final void run() {
        // Reads the controller's field as it stands now, whereas the UI step checks the controller
        // captured weakly when the expand began.
        final ResizeController resizeController = controller.resizeController;

        params.loading = true;

        ResizeController.ExpandSession session = resizeController.session;
        if (session != null) {
            session.showProgress();
        }

        // Blocks this thread until the fetch returns. A null response is handled in the UI step.
        final AdFetcher.FetchResponse response = AdFetcher.fetch(params.url);

        AsyncUtil.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                AdWebView webView = adWebViewRef.get();

                if (webView == null) {
                    if (Logger2.isLoggable()) {
                        Logger2.debug(ExpandableAdController.TAG);
                    }

                    return;
                }

                ResizeController currentResizeController = resizeControllerRef.get();

                if (currentResizeController == null) {
                    if (Logger2.isLoggable()) {
                        Logger2.debug(ExpandableAdController.TAG);
                    }

                    return;
                }

                // If the controller no longer reports resizing, the fetched content is discarded
                // and the view stays invisible.
                if (!currentResizeController.isResizing()) {
                    if (Logger2.isLoggable()) {
                        Logger2.debug(ExpandableAdController.TAG);
                    }

                    return;
                }

                params.loading = false;

                // The progress bar is hidden, detached and cleared, so a later load does not find
                // a stale one.
                ResizeController.ExpandSession session = currentResizeController.session;
                if (session != null) {
                    ProgressBar progress = session.progress;
                    if (progress != null) {
                        progress.setVisibility(View.GONE);
                        ViewUtil.removeFromParent(session.progress);
                        session.progress = null;
                    }
                }

                String content;
                // Only a 200 response with content is loaded. For 404 or a null response, the
                // error is logged and the view is shown without new content.
                if (response != null && response.statusCode == 200 &&
                    (content = response.content) != null) {
                    webView.setContent(content);
                } else {
                    Logger2.error(ExpandableAdController.TAG);
                }
                webView.setVisibility(View.VISIBLE);
            }
        });
    }
}
