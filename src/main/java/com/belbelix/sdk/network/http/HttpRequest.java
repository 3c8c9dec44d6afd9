package com.belbelix.sdk.network.http;

/** An HTTP request built by the SDK's senders and loaders (members from their callers). */
public class HttpRequest {
    final HttpMethod method;
    final String url;
    final ByteArrayHttpBody body;

    HttpRequest(Builder b) {
        method = b.method;
        url = b.url;
        body = b.body;
    }

    public static class Builder {
        private HttpMethod method = HttpMethod.GET;
        private String url;
        private ByteArrayHttpBody body;

        public Builder setHttpMethod(HttpMethod method) { this.method = method; return this; }

        public Builder setUrl(String url) { this.url = url; return this; }

        public Builder setBody(ByteArrayHttpBody body) { this.body = body; return this; }

        public HttpRequest build() { return new HttpRequest(this); }
    }
}
