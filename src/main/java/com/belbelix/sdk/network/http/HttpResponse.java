package com.belbelix.sdk.network.http;

import java.util.List;
import java.util.Map;

/** Status, headers and the body read as a string. */
public class HttpResponse {
    private final int statusCode;
    private final Map<String, List<String>> headers;
    private final Object content;

    HttpResponse(int statusCode, Map<String, List<String>> headers, Object content) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.content = content;
    }

    public int getStatusCode() { return statusCode; }

    public String getHeader(String name) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (name.equalsIgnoreCase(e.getKey()) && !e.getValue().isEmpty()) return e.getValue().get(0);
        }
        return null;
    }

    public Object getContent() { return content; }
}
