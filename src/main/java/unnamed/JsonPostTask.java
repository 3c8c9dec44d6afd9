/*
 * Posts a JSON string to a URL off the main thread and reports whether the server answered HTTP
 * 200. The execute arguments are, in order, the body, the URL and a list that is passed back to
 * the callback unchanged with the result on the main thread.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public final class JsonPostTask extends AsyncTask {
    private PostResultCallback callback;
    private ArrayList sentItems;
    private final int timeoutMillis;
    private final String requestMethod;
    private final String charset;
    private final String contentTypeHeader;
    private final String contentType;

    /**
     * With no callback, onPostExecute reports nothing, so the result is discarded.
     */
    public JsonPostTask() {
        this.timeoutMillis = 15000;
        this.requestMethod = "POST";
        this.charset = "UTF-8";
        this.contentTypeHeader = "Content-Type";
        this.contentType = "application/json";
    }

    public JsonPostTask(PostResultCallback callback) {
        this.timeoutMillis = 15000;
        this.requestMethod = "POST";
        this.charset = "UTF-8";
        this.contentTypeHeader = "Content-Type";
        this.contentType = "application/json";
        this.callback = callback;
    }

    protected final Object doInBackground(Object[] args) {
        URL url;
        HttpURLConnection urlConnection = null;
        OutputStream os = null;

        try {
            url = new URL((String) args[1]);
            // Stored before the connection opens so onPostExecute can hand it back; if the URL is
            // malformed this stays null.
            this.sentItems = (ArrayList) args[2];
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setReadTimeout(this.timeoutMillis);
            urlConnection.setConnectTimeout(this.timeoutMillis);
            urlConnection.setRequestMethod(this.requestMethod);
            urlConnection.setRequestProperty(this.contentTypeHeader, this.contentType);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, this.charset));
            writer.write((String) args[0]);
            writer.flush();
            writer.close();
            os.close();
            // getResponseCode sends the request and waits for the status, bounded by the 15 second
            // read timeout.
            int responseCode = urlConnection.getResponseCode();
            urlConnection.disconnect();
            // Only exactly 200 counts as success; 201 or 204, for example, yield false.
            return Boolean.valueOf(responseCode == HttpURLConnection.HTTP_OK);
        } catch (Exception e) {
            // Any failure, including a bad cast of the arguments, a timeout or an I/O error, is
            // reported as false rather than thrown.
            return Boolean.valueOf(false);
        } finally {
            // Covers exits where an exception skipped the explicit close and disconnect above.
            if (os != null) {
                try {
                    os.close();
                } catch (Exception ignored) {
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Runs on the main thread with doInBackground's Boolean.
     */
    protected final void onPostExecute(Object o) {
        Boolean success = (Boolean) o;
        if (this.callback != null) {
            this.callback.onPostResult(this.sentItems, success);
        }
    }
}
