package com.belbelix.sdk.network.http;

import java.nio.charset.Charset;

/** A request body held in memory with its content type. */
public class ByteArrayHttpBody {
    final byte[] bytes;
    final String contentType;

    public ByteArrayHttpBody(String content, String contentType) {
        this.bytes = content.getBytes(Charset.forName("UTF-8"));
        this.contentType = contentType;
    }
}
