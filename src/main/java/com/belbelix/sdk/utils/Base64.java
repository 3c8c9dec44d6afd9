package com.belbelix.sdk.utils;

/** Base64 over android.util.Base64, bad input reported as Base64Exception (members from callers). */
public final class Base64 {

    private Base64() {
    }

    public static String encode(byte[] data) throws Base64Exception {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) throws Base64Exception {
        try {
            return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new Base64Exception(e);
        }
    }
}
