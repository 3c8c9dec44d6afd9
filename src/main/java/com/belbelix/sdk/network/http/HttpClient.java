package com.belbelix.sdk.network.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Runs one request over HttpURLConnection; redirects are handed back to the caller. */
public class HttpClient {

    public HttpResponse execute(HttpRequest request) throws IOException {
        final HttpURLConnection c = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            c.setInstanceFollowRedirects(false);
            c.setRequestMethod(request.method.name());
            if (request.body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", request.body.contentType);
                final OutputStream out = c.getOutputStream();
                out.write(request.body.bytes);
                out.close();
            }
            final int code = c.getResponseCode();
            final InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            String content = null;
            if (in != null) {
                final ByteArrayOutputStream buf = new ByteArrayOutputStream();
                final byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) != -1; ) buf.write(b, 0, n);
                in.close();
                content = buf.toString("UTF-8");
            }
            return new HttpResponse(code, c.getHeaderFields(), content);
        } finally {
            c.disconnect();
        }
    }
}
