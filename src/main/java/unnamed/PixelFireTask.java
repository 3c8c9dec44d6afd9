/*
 * Runnable that fires a tracking pixel with one HTTP GET to the given URL and logs the outcome
 * through the controller's logger; VideoAdController.firePixel starts it on its own
 * BackgroundThread.
 */
package unnamed;

import java.net.HttpURLConnection;
import java.net.URL;

final class PixelFireTask implements Runnable {
    private VideoAdController controller;
    private String url;

    @Override
    public final void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // getResponseCode performs the request; codes 200 through 399 are logged as success,
            // and any other code produces no log.
            int responseCode = connection.getResponseCode();
            if (responseCode >= 200 && responseCode < 400) {
                controller.log.debug("Successfully fired pixel to " + url);
            }
        } catch (Exception e) {
            controller.log.debug("Pixel firing failed (url: " + url + ")");
            e.getMessage();
        } finally {
            // The connection is released on every path, including when opening or reading throws.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    PixelFireTask(VideoAdController videoAdController, String url) {
        this.controller = videoAdController;
        this.url = url;
    }
}
