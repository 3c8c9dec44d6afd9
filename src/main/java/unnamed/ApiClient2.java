/*
 * Builds Retrofit service proxies for three hosts: the app's own API, the host used by
 * YahooService and the host used by FyberService. The static block runs before the apiBuilder
 * initializer because static initializers run in textual order, so baseUrl is set before
 * apiBuilder reads it. Each call to createServiceWithParams picks a shared builder by service
 * class and gives it an HTTP client from HttpClientFactory that carries the token and any query
 * pairs. It then builds a new Retrofit instance and returns a proxy for the interface.
 */
package unnamed;

import android.os.Environment;
import android.util.Pair;

import co.draretec.model.AccessToken;
import co.draretec.network.FyberService;
import co.draretec.network.YahooService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient2 {
    public static final String TAG = Logger.tagFor(ApiClient2.class);

    /**
     * These URL fields are public and not final, but the builders read them once during class
     * initialization, so later assignments do not change the built services.
     */
    public static String STAGING_URL = "http://staging-env.adreward.example";
    public static String DEV_URL = "https://dev.adreward.example";
    public static String YAHOO_URL = "https://query.yahooapis.com";
    public static String FYBER_URL = "https://api.sponsorpay.com";

    /**
     * Assigned only by the static block above. It must stay above apiBuilder, which passes it to
     * Retrofit.Builder.baseUrl during the same initialization.
     */
    public static String baseUrl;

    static {
        // The switch is on a constant, so it always takes the "prod" branch, which sets baseUrl to
        // DEV_URL unless the system property draretec.api.url names another server.
        switch ("prod") {
            case "dev":
                baseUrl = readDevServerUrl();
                break;

            case "prod":
                baseUrl = System.getProperty("draretec.api.url", ApiClient2.DEV_URL);
                break;

            default:
                baseUrl = null;
                break;
        }
    }

    /**
     * Retrofit consults converter factories in the order they were added, so String bodies go to
     * the scalars converter and all other types fall through to Gson.
     */
    private static Retrofit.Builder apiBuilder = new Retrofit.Builder()
            .baseUrl(baseUrl)
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create());

    /**
     * This builder has no RxJava call adapter, so YahooService methods cannot return Observable;
     * it also has no Gson converter.
     */
    private static Retrofit.Builder yahooBuilder = new Retrofit.Builder()
            .baseUrl(System.getProperty("draretec.yahoo.url", YAHOO_URL))
            .addConverterFactory(ScalarsConverterFactory.create());

    private static Retrofit.Builder fyberBuilder = new Retrofit.Builder()
            .baseUrl(System.getProperty("draretec.fyber.url", FYBER_URL))
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create());

    /**
     * Passes null query pairs, so a call for the main API uses the one-argument createClient.
     */
    public static <S> S createService(Class<S> serviceClass, AccessToken authToken) {
        return createServiceWithParams(serviceClass, authToken, null);
    }

    /**
     * Synchronized because the three builders are shared static objects and client() changes them
     * in place; without the lock, two threads could each build with the other's client.
     */
    public static synchronized <S> S createServiceWithParams(Class<S> serviceClass, AccessToken authToken,
                                                List<Pair<String, String>> queryParams) {
        Retrofit.Builder builder;
        // The Yahoo and Fyber branches ignore queryParams; only the main API client gets them.
        if (serviceClass == YahooService.class) {
            builder = yahooBuilder.client(HttpClientFactory.createClient(authToken));
        } else if (serviceClass == FyberService.class) {
            builder = fyberBuilder.client(HttpClientFactory.createClient(authToken));
        } else {
            if (queryParams == null) {
                builder = apiBuilder.client(HttpClientFactory.createClient(authToken));
            } else {
                builder = apiBuilder.client(HttpClientFactory.createClient(authToken, queryParams));
            }
        }

        // A new Retrofit instance is built on every call, so a proxy keeps the client it was given
        // even after the shared builder's client is replaced.
        return builder.build().create(serviceClass);
    }

    /**
     * Reached only from the "dev" branch. It reads the whole of local.txt in the public Downloads
     * folder as the base URL and keeps STAGING_URL when the file is missing or cannot be opened.
     */
    private static String readDevServerUrl() {
        String baseUrl = STAGING_URL;
        File download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(download, "local.txt");
        if (file.exists()) {
            FileInputStream is = null;
            try {
                is = new FileInputStream(file);
                // The buffer is sized from available() and the loop reads until end of stream, so
                // the file is expected to arrive in this one buffer.
                byte[] buffer = new byte[is.available()];
                while (is.read(buffer) != -1);
                // The bytes are decoded with the platform default charset, and any whitespace or
                // line break in the file stays in the URL.
                baseUrl = new String(buffer);

            } catch (IOException e) {
                Logger.logVerbose("reading dev server url config file failed: %s", e.toString());
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Logger.logVerbose("reading dev server url config file *close* failed: %s", e.toString());
                    }
                }
            }
        }
        Logger.logInfo("dev server url from config : %s", baseUrl);

        return baseUrl;
    }

    /**
     * Same as createService with a null token and no query pairs.
     */
    public static <S> S createUnauthenticatedService(Class<S> serviceClass) {
        return createServiceWithParams(serviceClass, null, null);
    }
}
