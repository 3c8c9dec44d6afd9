/*
 * Sends requests to the ad server and returns the response body as a String, or null on failure.
 * The public entry points (post, postClick, get and sendErrorLog) each go through dispatchRequest,
 * which parses the URL and picks the HTTPS or plain-HTTP sender by protocol. Both senders set
 * 15-second timeouts, turn off redirects, send the user agent and, when Crypto.isEnabled is true,
 * encrypt the payload and decrypt a 200 body. Failing steps are reported through ErrorReporter
 * with a tag made of the step name plus the desc argument. userAgent stays null until
 * initUserAgent runs.
 */
package unnamed;

import android.content.Context;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public final class ApiClient {

    /**
     * Set by initUserAgent and sent as the User-Agent header by both senders.
     */
    private static String userAgent;

    /**
     * Public and non-final, so callers can point post and postClick at another base URL.
     * sendErrorLog builds its path under trafficShieldUrl instead.
     */
    public static String apiBaseUrl = "https://android.adserver.example/api/v5";
    public static String trafficShieldUrl = "https://shield.adserver.example";


    /**
     * One shared instance is attached to every HTTPS connection this class opens.
     */
    final static HostnameVerifier hostnameVerifier = new DelegatingHostnameVerifier();

    /**
     * The app id comes from the AdRequestBuilder singleton. For example, app id "abc" posts to
     * trafficShieldUrl + "/api/v4/mobile_apps/abc/errors.json" with an empty desc.
     */
    public static String sendErrorLog(String log) {
        String appId = AdRequestBuilder.getInstance().appId;
        return dispatchRequest(
                trafficShieldUrl + "/api/v4/mobile_apps/" + appId + "/errors.json",
                log,
                "POST",
                "");
    }

    /**
     * desc only labels error-report tags; it is also the trust-manager tag on HTTPS. A malformed
     * URL is reported and gives null before any connection is attempted.
     */
    private static String dispatchRequest(String apiUrl, String payload, String method, String desc) {
        URL url;
        try {
            url = new URL(apiUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();

            ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(e);
            errorBuilder.tag = "postHttpOrHttps" + desc;
            errorBuilder.url = apiUrl;
            errorBuilder.build().report();
            return null;
        }


        final String protocol = url.getProtocol();
        // Only the exact protocol "https" takes the HTTPS path. Every other protocol goes to
        // sendHttpRequest.
        return "https".equals(protocol) ?
                sendHttpsRequest(url, payload, method, desc) :
                sendHttpRequest(url, payload, method, desc);
    }

    /**
     * Returns the decrypted body for HTTP 200. It returns null for 204, for any other code, and
     * for failures in opening the connection, opening the stream or creating the reader. Some
     * later failures are reported but do not stop the request.
     */
    private static String sendHttpsRequest(URL url, String payload, String httpMethodName,
                                           String backendEndpoint) {
        final Crypto crypto = new Crypto();

        // backendEndpoint becomes the trust manager's tag, so its reports can be told apart, for
        // example by "CLICK".
        final LenientTrustManager trustManager = new LenientTrustManager(backendEndpoint);
        TrustManager[] trustManagers;
        trustManagers = new TrustManager[]{trustManager};

        try {
            final SSLContext sslc = SSLContext.getInstance("TLS");
            sslc.init(null, trustManagers, new SecureRandom());
            // The socket factory is installed as the process-wide default for every
            // HttpsURLConnection opened afterwards, not only this one. If setup fails, the error
            // is printed and the previous default stays.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslc.getSocketFactory());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        HttpsURLConnection connection;
        try {
            connection = (HttpsURLConnection) url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
            ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(e);
            errorBuilder.tag = "openConnectionHttps" + backendEndpoint;
            errorBuilder.url = url.toString();
            errorBuilder.build().report();
            return null;
        }

        // The hostname check is set per connection, unlike the socket factory.
        connection.setHostnameVerifier(ApiClient.hostnameVerifier);

        connection.setReadTimeout(15000 /* milliseconds */);
        connection.setConnectTimeout(15000 /* milliseconds */);

        try {
            // On ProtocolException the error is reported and the request continues with the
            // connection's default method, GET.
            connection.setRequestMethod(httpMethodName);
        } catch (ProtocolException e) {
            e.printStackTrace();
            ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(e);
            errorBuilder.tag = "setRequestMethodHttps" + backendEndpoint;
            errorBuilder.url = url.toString();
            errorBuilder.build().report();
        }

        connection.setDoInput(true);
        // A GET carries no body: with output on, the connection would send it as a POST.
        connection.setDoOutput(!"GET".equals(httpMethodName));
        connection.setInstanceFollowRedirects(false);
        connection.setRequestProperty("User-Agent", userAgent);
        OutputStream os;
        // The static flag decides encryption for both the request and the reading of the response
        // below. The payload is replaced before any bytes are written.
        if (Crypto.isEnabled == true) {
            connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("x-revmobads-crypt", Crypto.header);
            payload = Crypto.encrypt(payload);
        } else {
            connection.setRequestProperty("Content-Type", "application/json");
        }
        // Only non-GET requests reach this block and write a body.
        if (connection.getDoOutput()) {
            try {
                os = connection.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
                ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(e);
                errorBuilder.tag = "getOutputStreamHttps" + backendEndpoint;
                errorBuilder.url = url.toString();
                errorBuilder.build().report();
                os = null;
            }
            if (os == null) {
                return null;
            }
            final BufferedWriter writer;
            try {
                writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(e);
                errorBuilder.tag = "BufferedWriterHttps" + backendEndpoint;
                errorBuilder.url = url.toString();
                errorBuilder.build().report();
                return null;
            }
            // A write failure is reported, but the code still goes on to read the response code.
            try {
                writer.write(payload);
                writer.flush();
                writer.close();
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
                ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(e);
                errorBuilder.tag = "writerMethodsHttps" + backendEndpoint;
                errorBuilder.url = url.toString();
                errorBuilder.build().report();
            }
        }

        int response;
        BufferedReader br = null;
        String stringResponse = "";

        try {
            // An IOException here leaves response at 0, which falls into the not-OK branch and is
            // reported there.
            response = connection.getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
            ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(e);
            errorBuilder.tag = "getResponseCodeHttps" + backendEndpoint;
            errorBuilder.url = url.toString();
            errorBuilder.build().report();
            response = 0;
        }
        if (response == HttpURLConnection.HTTP_OK) {

            try {
                br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            } catch (IOException e) {
                e.printStackTrace();
                ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(e);
                errorBuilder.tag = "BufferedReaderHttps" + backendEndpoint;
                errorBuilder.url = url.toString();
                errorBuilder.build().report();
                return null;
            }

            String line;
            try {
                // readLine drops line breaks, so the lines are joined with no separator. For
                // example, "{\"a\":" and "1}" become "{\"a\":1}".
                while ((line = br.readLine()) != null) {
                    stringResponse += line;
                }
            } catch (IOException e) {
                e.printStackTrace();
                ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(e);
                errorBuilder.tag = "readLineHttps" + backendEndpoint;
                errorBuilder.url = url.toString();
                errorBuilder.build().report();
            }

            String decrypted = "";
            if (Crypto.isEnabled == true) {
                decrypted = crypto.decrypt(stringResponse);
            } else {
                decrypted = stringResponse;
            }

            //dismiss connection
            if (connection != null) {
                // The connection is disconnected only on this 200 path.
                connection.disconnect();
            }
            return decrypted;

        } else if (response == HttpURLConnection.HTTP_NO_CONTENT) {
            // A 204 response gives null without an error report.
            return null;
        } else {

            ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(new Exception());
            // The tag joins the endpoint and the status code. For example, postClick getting 500
            // yields "responseNotOkHttps:CLICK500".
            errorBuilder.tag = "responseNotOkHttps" + ":" + backendEndpoint + response;
            errorBuilder.url = url.toString();
            errorBuilder.build().report();
        }

        return null;
    }

    /**
     * Plain-HTTP counterpart of sendHttpsRequest, with the same headers, timeouts and encryption.
     * Here a failure in setRequestMethod, writing, reading the response code or reading lines
     * returns null at once, and 204 is reported like any other non-200 code.
     */
    private static String sendHttpRequest(URL url, String payload, String httpMethodName,
                                          String backendEndpoint) {
        final Crypto crypto = new Crypto();
        HttpURLConnection connection;
        String decrypted = "";
        try {
            connection = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
            ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(e);
            errorBuilder.tag = "openConnection" + backendEndpoint;
            errorBuilder.url = url.toString();
            errorBuilder.build().report();
            return null;
        }

        connection.setReadTimeout(15000 /* milliseconds */);
        connection.setConnectTimeout(15000 /* milliseconds */);

        try {
            connection.setRequestMethod(httpMethodName);
        } catch (ProtocolException e) {
            e.printStackTrace();
            ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(e);
            errorBuilder.tag = "setRequestMethod" + backendEndpoint;
            errorBuilder.url = url.toString();
            errorBuilder.build().report();
            return null;
        }

        connection.setDoInput(true);
        // A GET carries no body: with output on, the connection would send it as a POST.
        connection.setDoOutput(!"GET".equals(httpMethodName));
        connection.setInstanceFollowRedirects(false);
        connection.setRequestProperty("User-Agent", userAgent);
        OutputStream os;
        if (Crypto.isEnabled == true) {
            connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("x-revmobads-crypt", Crypto.header);
            payload = Crypto.encrypt(payload);
        } else {
            connection.setRequestProperty("Content-type", "application/json");
        }
        if (connection.getDoOutput()) {
            try {
                os = connection.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
                ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(e);
                errorBuilder.tag = "getOutputStream" + backendEndpoint;
                errorBuilder.url = url.toString();
                errorBuilder.build().report();
                // Unlike the HTTPS path, a failed output stream ends the request here.
                return null;
            }
            final BufferedWriter writer;
            try {
                writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(e);
                errorBuilder.tag = "BufferedWriter" + backendEndpoint;
                errorBuilder.url = url.toString();
                errorBuilder.build().report();
                return null;
            }
            try {
                writer.write(payload);
                writer.flush();
                writer.close();
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
                ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(e);
                errorBuilder.tag = "writerMethods" + backendEndpoint;
                errorBuilder.url = url.toString();
                errorBuilder.build().report();
                return null;
            }
        }

        int response;
        BufferedReader br;
        String stringResponse = "";

        try {
            // An IOException returns null directly, rather than falling through with code 0.
            response = connection.getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
            ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(e);
            errorBuilder.tag = "getResponseCode" + backendEndpoint;
            errorBuilder.url = url.toString();
            errorBuilder.build().report();
            return null;
        }
        if (response == HttpURLConnection.HTTP_OK) {

            try {
                br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            } catch (IOException e) {
                e.printStackTrace();
                ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(e);
                errorBuilder.tag = "BufferedReader" + backendEndpoint;
                errorBuilder.url = url.toString();
                errorBuilder.build().report();
                return null;
            }

            String line;
            try {
                while ((line = br.readLine()) != null) {
                    // Lines are joined without separators, as on the HTTPS path.
                    stringResponse += line;
                }
            } catch (IOException e) {
                e.printStackTrace();
                ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(e);
                errorBuilder.tag = "readLine" + backendEndpoint;
                errorBuilder.url = url.toString();
                errorBuilder.build().report();
                return null;
            }


            if (Crypto.isEnabled == true) {
                decrypted = crypto.decrypt(stringResponse);
            } else {
                decrypted = stringResponse;
            }

            //dismiss connection
            if (connection != null) {
                connection.disconnect();
            }

            return decrypted;

        } else {

            ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(new Exception());
            // For example, a 404 on post gives the tag "responseNotOk:404", since desc is empty
            // there.
            errorBuilder.tag = "responseNotOk" + ":" + backendEndpoint + response;
            errorBuilder.url = url.toString();
            errorBuilder.build().report();
            return null;
        }
    }

    /**
     * A GET sends no body, so the second argument is not sent.
     */
    public static String get(String url, String stringResponse) {
        // On this path the payload still goes through Crypto.encrypt when encryption is on, but it
        // is never written because setDoOutput is false for GET.
        return ApiClient.dispatchRequest(url, stringResponse, "GET", "");
    }

    public static void initUserAgent(Context context) {
        // The JVM "http.agent" property is the fallback user agent.
        ApiClient.userAgent = System.getProperty("http.agent");
        // A WebView may only be created on the main thread. Off it, the property value is kept.
        if (CommonUtils.isOnMainThread()) {
            ApiClient.userAgent = new WebView(context).getSettings().getUserAgentString();
        }
    }

    public static String post(String payload) {
        // post and postClick hit the same URL. They differ only in desc, which changes the error
        // tags.
        return ApiClient.dispatchRequest(ApiClient.apiBaseUrl, payload, "POST", "");
    }

    public static String postClick(String payload) {
        // "CLICK" ends up in every error tag and in the trust manager's tag for this request.
        return ApiClient.dispatchRequest(ApiClient.apiBaseUrl, payload, "POST", "CLICK");
    }



}
