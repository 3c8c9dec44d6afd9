package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP request of the currency service, run by ApiRequestQueue: method 0 is GET, 1 POST. The
 * answer is handed to deliverResponse, a failure to deliverError.
 */
abstract class ApiRequest {
    final int method;
    final String url;
    String tag;

    interface Listener<T> {
        void onResponse(T response);
    }

    interface ErrorListener {
        void onErrorResponse(Exception error);
    }

    ApiRequest(int method, String url) {
        this.method = method;
        this.url = url;
    }

    abstract String getBody();

    abstract void deliverResponse(String body);

    abstract void deliverError(Exception error);

    /** Runs on the queue's thread; returns the response body. */
    final String perform() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(method == 1 ? "POST" : "GET");
            String body = getBody();
            if (method == 1 && body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + tag);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
