package unnamed;

import java.net.HttpURLConnection;
import java.net.URL;

final class PixelFireTask implements Runnable {
    private VideoAdController controller;
    private String url;

    @Override
    public final void run() {
        try {
            // getResponseCode sends the request. Only codes 200 to 399 are logged as success;
            // other codes are ignored and exceptions are only logged.
            int responseCode = ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
            if (responseCode >= 200 && responseCode < 400) {
                controller.log.debug("Successfully fired pixel to " + url);
            }
        } catch (Exception e) {
            controller.log.debug("Pixel firing failed (url: " + url + ")");
            e.getMessage();
        }
    }

    PixelFireTask(VideoAdController videoAdController, String url) {
        this.controller = videoAdController;
        this.url = url;
    }
}
