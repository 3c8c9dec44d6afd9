/*
 * Builds request signatures in two ways. encryptAes AES-encrypts text with the static key and IV
 * and returns lowercase hex, which the two build methods use on an "id,timestamp" string.
 * signParams joins map entries as key=value with "&", appends an API key string and returns the
 * SHA-1 digest as hex. Errors turn into a null result instead of an exception.
 */
package unnamed;

import android.text.TextUtils;

import co.draretec.MainApplication;
import co.draretec.R;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SignatureHelper {
    private static byte[] key;
    private static byte[] iv;

    static {
        SignatureHelper.key = new byte[0];
        SignatureHelper.iv = new byte[0];
    }

    public static String encryptAes(final String plaintext) {
        try {
            // Inside the try: without the key (not in this source) this fails like any other
            // encryption error and answers null.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(SignatureHelper.key, "AES");
            final IvParameterSpec ivParameterSpec = new IvParameterSpec(SignatureHelper.iv);
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            // getBytes() uses the platform's default charset.
            final byte[] encrypted = cipher.doFinal(plaintext.getBytes());
            // Each byte is masked to 0..255 and padded to two hex digits: 10 gives "0a", and -1
            // gives "0ff", cut to "ff".
            final StringBuffer sb = new StringBuffer(encrypted.length * 2);
            for (int i = 0; i < encrypted.length; ++i) {
                final String hex = "0" + Integer.toHexString(encrypted[i] & 0xFF);
                sb.append(hex.substring(hex.length() - 2));
            }
            return sb.toString();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static String buildSignature() {
        final String cashButtonLoggedId = DraretecPreferences.getCashButtonLoggedId();
        // The millisecond timestamp makes each result differ between calls; the plaintext is the
        // logged-in ID, a comma, then the milliseconds.
        final String timestamp = System.currentTimeMillis() + "";
        try {
            return encryptAes(cashButtonLoggedId + "," + timestamp);
        }
        catch (Exception ex) {
            return null;
        }
    }

    public static String buildSignatureWithId(final int id) {
        final String timestamp = System.currentTimeMillis() + "";
        try {
            return encryptAes(id + "," + timestamp);
        }
        catch (Exception ex) {
            return null;
        }
    }

    public static String signParams(final Map<String, String> map) {
        final String apiKey = MainApplication.getInstance().getString(R.string.fyber_api_key);
        // Pairs follow the map's own iteration order, so the digest depends on it; for example
        // {a=1, b=2} hashes "a=1&b=2&" followed by the API key.
        final ArrayList list = new ArrayList(map.size());
        for (final Map.Entry<String, String> entry : map.entrySet()) {
            list.add(entry.getKey() + "=" + entry.getValue());
        }
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.reset();
            // The text is encoded as UTF-8 before hashing, so the digest does not depend on the
            // platform charset.
            return ShareUtils.toHex(digest.digest((TextUtils.join("&", list.toArray()) + "&" + apiKey).getBytes("UTF-8")));
        }
        catch (NoSuchAlgorithmException | UnsupportedEncodingException ex) {
            return null;
        }
    }
}
