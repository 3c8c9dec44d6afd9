package com.nornera.android.core.private_;

import com.nornera.android.core.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** The HTTP connection of one RequestTask: executes the request once, can be aborted and closed. */
public class AdFragmentBase {
    private static final int TIMEOUT_MS = 30000;

    private final HttpRequest request;
    private HttpURLConnection connection;
    private boolean closed;

    AdFragmentBase(HttpRequest request) {
        this.request = request;
    }

    public AdRequestRecord execute() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            synchronized (this) {
                if (closed) throw new IOException("Connection closed");
                connection = conn;
            }
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(request.getMethod());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.getBody() != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(request.getBody());
                } finally {
                    out.close();
                }
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] body = new byte[0];
            if (in != null) {
                try {
                    body = StreamUtils.readBytes(in);
                } finally {
                    in.close();
                }
            }
            CoreError error = (status >= 200 && status < 300) ? null : new NetworkError("HTTP " + status);
            return new AdRequestRecord(status, body, false, error);
        } catch (IOException e) {
            return new AdRequestRecord(0, null, false, new NetworkError(e));
        }
    }

    public synchronized void abort() {
        if (connection != null) connection.disconnect();
    }

    public synchronized void close() {
        closed = true;
        abort();
    }

    public synchronized boolean isClosed() {
        return closed;
    }
}
