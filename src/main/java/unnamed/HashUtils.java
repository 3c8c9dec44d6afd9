/*
 * Hashes a string with SHA-1 and returns the digest as lowercase hex, 40 characters for the
 * 20-byte digest. A null input gives null. A missing algorithm or encoding is reported and also
 * gives null.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {

    public static String sha1Hex(String input) {
        if (input == null) {
            return null;
        }
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA-1");
            // ISO-8859-1 encodes each char as one byte, so input.length() equals the byte count
            // and the whole array is hashed. Chars outside Latin-1 become '?'.
            digest.update(input.getBytes("iso-8859-1"), 0, input.length());

            final byte[] digestBytes = digest.digest();
            final StringBuilder builder = new StringBuilder();
            int nibble;
            char hexDigit;
            for (final byte digestByte : digestBytes) {
                // The byte is sign-extended to an int before the shift, and the mask keeps only
                // the four high bits. For example, 0xAB, which is -85, gives 0xA.
                nibble = (digestByte >>> 4) & 0x0F;
                // high nibble first, then low nibble
                for (int i = 0; ; ) {
                    // Nibbles 0 to 9 map to '0' to '9', and 10 to 15 map to 'a' to 'f'.
                    if (0 <= nibble && nibble <= 9) {
                        hexDigit = (char) (nibble + '0');
                    } else {
                        hexDigit = (char) (nibble - 10 + 'a');
                    }
                    builder.append(hexDigit);
                    if (i > 0) {
                        break;
                    } else {
                        nibble = digestByte & 0x0F;
                    }
                    i++;
                }
            }

            return builder.toString();
        } catch (final NoSuchAlgorithmException e) {
            e.printStackTrace();

            ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(e);
            errorBuilder.tag = "SHA1";
            errorBuilder.build().report();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

            ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(e);
            errorBuilder.tag = "SHA1";
            errorBuilder.build().report();
        }
        return null;
    }
}
