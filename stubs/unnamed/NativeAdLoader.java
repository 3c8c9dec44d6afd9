// Stand-in for the YouAppi ad service client (not served): holds one request's state. The ad
// service is not rebuilt: every request answers no fill, and click tracking goes nowhere.
package unnamed;

import android.content.Context;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdLoader {
    public interface ResponseHandler {
        void handle(NativeAdLoader loader);
    }

    public static final ResponseHandler REQUEST_HANDLER = new ResponseHandler() {
        @Override
        public void handle(NativeAdLoader loader) {
            if (loader.listener != null) loader.listener.onLoadFailed(null, AdLoadError.NO_FILL);
        }
    };
    public static final ResponseHandler CLICK_HANDLER = new ResponseHandler() {
        @Override
        public void handle(NativeAdLoader loader) {
        }
    };

    public final Context context;
    public NativeAdLoadListener listener;
    public NativeAdData data = new NativeAdData();

    public NativeAdLoader(Context context) {
        this.context = context;
    }

    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return value;
        }
    }

    public static JSONObject createAdUnit(String adUnitId, String size) throws JSONException {
        return new JSONObject().put("id", adUnitId).put("size", size);
    }
}
