package unnamed;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.cert.X509Certificate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One SDK error, sent as JSON to the error log endpoint of the ad server (ApiClient.sendErrorLog)
 * on a background thread. Failures while sending a report are not reported again.
 */
public final class ErrorReporter {

    private static final String TAG = "ErrorReporter";
    private static final ThreadLocal<Boolean> sending = new ThreadLocal<>();

    private final JSONObject json;

    private ErrorReporter(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJson() {
        return json;
    }

    public void send() {
        if (Boolean.TRUE.equals(sending.get())) {
            return;
        }
        if (AdRequestBuilder.getInstance().appId == null) {
            Log.w(TAG, "not initialised, error not sent: " + json);
            return;
        }
        final String log = json.toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                sending.set(Boolean.TRUE);
                try {
                    ApiClient.sendErrorLog(log);
                } catch (RuntimeException e) {
                    Log.w(TAG, "error log not sent", e);
                } finally {
                    sending.remove();
                }
            }
        }).start();
    }

    public void report() {
        send();
    }

    /**
     * Collects what is known about the error; each field is optional.
     */
    public static final class ErrorBuilder {
        private final Throwable exception;

        public String tag;
        public String url;
        public String operation;
        public String source;
        public String fileName;
        public String methodName;
        public String message;
        public String details;
        public String adId;
        public String placement;
        public String placementId;
        /** The ad format or type the error belongs to. */
        public Object adType;
        public X509Certificate certificate;

        public ErrorBuilder(Throwable exception) {
            this.exception = exception;
        }

        public ErrorReporter build() {
            JSONObject json = new JSONObject();
            try {
                json.put("tag", tag);
                json.put("url", url);
                json.put("operation", operation);
                json.put("source", source);
                json.put("fileName", fileName);
                json.put("methodName", methodName);
                json.put("message", message);
                json.put("details", details);
                json.put("adId", adId);
                json.put("placement", placement);
                json.put("placementId", placementId);
                if (adType != null) {
                    json.put("adType", adType.toString());
                }
                if (certificate != null) {
                    json.put("certificate", certificate.getSubjectDN() + " / " + certificate.getIssuerDN());
                }
                if (exception != null) {
                    json.put("exception", exception.toString());
                    StringWriter trace = new StringWriter();
                    exception.printStackTrace(new PrintWriter(trace));
                    json.put("stackTrace", trace.toString());
                }
                json.put("sdkVersion", AdRequestBuilder.getInstance().sdkVersion);
            } catch (JSONException e) {
                Log.w(TAG, "cannot build error report", e);
            }
            return new ErrorReporter(json);
        }
    }
}
