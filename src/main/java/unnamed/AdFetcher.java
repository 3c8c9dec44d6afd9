package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Blocking GET of an ad's content; call off the UI thread. */
final class AdFetcher {
    private AdFetcher() {
    }

    static FetchResponse fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            FetchResponse response = new FetchResponse();
            response.statusCode = connection.getResponseCode();
            InputStream in = response.statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                response.content = out.toString("UTF-8");
            }
            return response;
        } catch (Exception e) {
            Logger2.error(ExpandableAdController.TAG, "Fetch failed: " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    static final class FetchResponse {
        int statusCode;
        String content;
    }
}
