package unnamed;

/**
 * The ad server traffic's encryption switch as ApiClient reads it. The scheme isn't known here,
 * so it stays off and text passes through unchanged.
 */
public final class Crypto {

    public static final String header = "";

    public static boolean isEnabled = false;

    public static String encrypt(String plain) {
        return plain;
    }

    public String decrypt(String encoded) {
        return encoded;
    }
}
