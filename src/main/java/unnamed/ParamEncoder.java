package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** URL-encodes a parameter value (UTF-8). */
final class ParamEncoder {
    private ParamEncoder() {
    }

    static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
