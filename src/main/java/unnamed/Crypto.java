package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Optional encryption of the ad server traffic: AES-128-CBC, sent as Base64 of IV and cipher
 * text. It is off until a key is set.
 */
public final class Crypto {

    /** Value of the request header that names the scheme. */
    public static final String header = "aes-128-cbc";

    public static boolean isEnabled = false;

    private static byte[] key;

    /**
     * Turns encryption on with a 16-byte key shared with the server.
     */
    public static synchronized void setKey(byte[] sharedKey) {
        key = sharedKey != null && sharedKey.length == 16 ? sharedKey.clone() : null;
        isEnabled = key != null;
    }

    /**
     * Returns the input unchanged when no key is set or encryption fails.
     */
    public static String encrypt(String plain) {
        byte[] k = key;
        if (k == null || plain == null) {
            return plain;
        }
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return plain;
        }
    }

    /**
     * Returns the input unchanged when no key is set or it cannot be decrypted.
     */
    public String decrypt(String encoded) {
        byte[] k = key;
        if (k == null || encoded == null) {
            return encoded;
        }
        try {
            byte[] in = Base64.decode(encoded, Base64.DEFAULT);
            if (in.length <= 16) {
                return encoded;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return encoded;
        }
    }
}
