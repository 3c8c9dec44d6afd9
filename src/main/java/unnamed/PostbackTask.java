package unnamed;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends one postback: a GET, or with method "POST" the params as a JSON body. A failure is tried
 * again after delayMs while attempts are left.
 */
final class PostbackTask implements Runnable {
    final Sdk sdk;
    final String url;
    final Map params;
    final PostbackCallback listener;
    int timeoutMs;
    long delayMs;
    int attemptsLeft;
    String method;

    PostbackTask(Sdk sdk, String url, Map params, PostbackCallback listener) {
        this.sdk = sdk;
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void run() {
        int code;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            boolean post = "POST".equalsIgnoreCase(method);
            connection.setRequestMethod(post ? "POST" : "GET");
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                String body = params == null ? "{}" : new JSONObject(params).toString();
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            code = connection.getResponseCode();
        } catch (IOException e) {
            code = -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (code / 100 == 2) {
            listener.onPostbackSuccess(url);
        } else if (attemptsLeft > 1) {
            attemptsLeft--;
            sdk.taskManager.submit(this, QueueType.POSTBACKS, delayMs);
        } else {
            listener.onPostbackFailure(url, code);
        }
    }
}
