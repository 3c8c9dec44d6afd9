package com.nornera.android.core.private_;

import java.util.LinkedHashMap;
import java.util.Map;

/** An HTTP request to be executed: method, URL, headers and an optional body. */
public class HttpRequest {
    private final String method;
    private final String url;
    private final byte[] body;
    private final Map<String, String> headers = new LinkedHashMap<>();

    public HttpRequest(String method, String url, byte[] body) {
        this.method = method;
        this.url = url;
        this.body = body;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public byte[] getBody() {
        return body;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
