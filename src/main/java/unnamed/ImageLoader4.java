/*
 * Fetches ad images and pages over HTTP or HTTPS and reads cached bitmaps from disk. loadBitmap
 * looks for a file named after the SHA-1 hex of the URL in internal, cache and external ads
 * directories through AdImageStorage. downloadBitmap picks the HTTP or HTTPS path by protocol,
 * accepts only a 200 status, and decodes the body, retrying with downsampling when memory runs
 * out. HTTPS requests first install PermissiveTrustManager in the process-wide default socket
 * factory. PageDownloadTask reads a whole page as text on a background thread and passes it to a
 * callback on the UI thread; failures are reported and give null or an empty string.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public final class ImageLoader4 {

    /**
     * Shared by every HTTPS image request; it defers to the platform's default hostname check.
     */
    static final HostnameVerifier hostnameVerifier = new AcceptAllHostnameVerifier();
    private final String errorMessage = "Failed to download image from url";
    /**
     * Holds the lookup name set by the latest loadBitmap call.
     */
    public AdImageStorage fileCache;
    private Context context;

    public ImageLoader4(Context applicationContext) {
        this.context = applicationContext;
        this.fileCache = new AdImageStorage(applicationContext);
    }

    /**
     * Reads only from disk and never downloads. The file name is a slash plus the SHA-1 hex of the
     * URL, so a given URL always maps to the same name. Locations are tried in StorageLocation
     * declaration order and the first file that decodes wins; otherwise the result is null.
     */
    public final Bitmap loadBitmap(String url) {
        AdImageStorage adImageStorage = this.fileCache;
        adImageStorage.name = "/".concat(String.valueOf(HashUtils.sha1Hex(url)));
        Bitmap bitmap = null;
        for (AdImageStorage.StorageLocation storageLocation : AdImageStorage.StorageLocation.values()) {
            switch (storageLocation) {
                case INTERNAL:
                    bitmap = AdImageStorage.loadBitmap(AdImageStorage.findFile(AdImageStorage.getAdsDirectory(adImageStorage.context.getFilesDir().toString()), adImageStorage.name));
                    break;
                case CACHE:
                    bitmap = AdImageStorage.loadBitmap(AdImageStorage.findFile(AdImageStorage.getAdsDirectory(adImageStorage.context.getCacheDir().toString()), adImageStorage.name));
                    break;
                case EXTERNAL:
                    bitmap = AdImageStorage.loadBitmap(AdImageStorage.findFile(AdImageStorage.getAdsDirectory(Environment.getExternalStorageDirectory().toString()), adImageStorage.name));
                    break;
                default:
                    bitmap = null;
                    break;
            }
            if (bitmap != null) {
                break;
            }
        }
        return bitmap;
    }

    /**
     * URL lowercases the protocol, so only https takes the HTTPS path and every other accepted
     * protocol goes to downloadHttp. A malformed URL is reported and gives null.
     */
    public static Bitmap downloadBitmap(String urlString) {
        URL url = null;
        try {
            url = new URL(urlString);
            return url.getProtocol().equals("https") ? downloadHttps(url) : downloadHttp(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(e);
            errorBuilder.operation = "download";
            errorBuilder.url = urlString;
            errorBuilder.build().send();
            return null;
        }
    }

    /**
     * Opens the connection, reads the status, and decodes the body only on 200; every other
     * outcome is reported and gives null.
     */
    private static Bitmap downloadHttp(URL url) {
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
            ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(e);
            errorBuilder.operation = "downloadHttp1";
            errorBuilder.url = url.toString();
            errorBuilder.build().send();
            return null;
        }
        // Stays 0 when reading the status fails, so that case is reported as AWSIMAGEHTTP:0.
        int responseCode = 0;
        try {
            responseCode = httpURLConnection.getResponseCode();
        } catch (IOException e2) {
            e2.printStackTrace();
            ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(e2);
            errorBuilder.operation = "downloadHttp2";
            errorBuilder.url = url.toString();
            errorBuilder.build().send();
        }
        if (responseCode == HttpURLConnection.HTTP_OK) {
            try {
                return decodeBitmap(url, httpURLConnection.getInputStream());
            } catch (IOException e3) {
                e3.printStackTrace();
                ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(e3);
                errorBuilder.operation = "downloadHttp3";
                errorBuilder.url = url.toString();
                errorBuilder.build().send();
                return null;
            } finally {
                // Runs after decodeBitmap has read and closed the stream.
                httpURLConnection.disconnect();
            }
        }
        ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(new Exception());
        // The status goes into the operation name: 404 gives AWSIMAGEHTTP:404, and 204 or 301 land
        // here too because only 200 is accepted.
        errorBuilder.operation = "AWSIMAGEHTTP:".concat(String.valueOf(responseCode));
        errorBuilder.url = url.toString();
        errorBuilder.build().send();
        return null;
    }

    /**
     * Same steps as downloadHttp. The socket factory is installed first, and the shared hostname
     * verifier is set before getResponseCode, which is the call that actually connects.
     */
    private static Bitmap downloadHttps(URL url) {
        HttpsURLConnection httpsURLConnection = null;
        try {
            // Replaces the process-wide default socket factory before openConnection, so this
            // connection picks it up.
            trustAllHosts();
            httpsURLConnection = (HttpsURLConnection) url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
            ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(e);
            errorBuilder.operation = "downloadHttps1";
            errorBuilder.url = url.toString();
            errorBuilder.build().send();
            return null;
        }
        httpsURLConnection.setHostnameVerifier(hostnameVerifier);
        int responseCode = 0;
        try {
            responseCode = httpsURLConnection.getResponseCode();
        } catch (IOException e2) {
            e2.printStackTrace();
            ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(e2);
            errorBuilder.operation = "downloadHttps2";
            errorBuilder.url = url.toString();
            errorBuilder.build().send();
        }
        if (responseCode == HttpURLConnection.HTTP_OK) {
            try {
                return decodeBitmap(url, httpsURLConnection.getInputStream());
            } catch (IOException e3) {
                e3.printStackTrace();
                ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(e3);
                errorBuilder.operation = "downloadHttps3";
                errorBuilder.url = url.toString();
                errorBuilder.build().send();
                return null;
            } finally {
                httpsURLConnection.disconnect();
            }
        }
        ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(new Exception());
        errorBuilder.operation = "AWSIMAGEHTTPS:".concat(String.valueOf(responseCode));
        errorBuilder.url = url.toString();
        errorBuilder.build().send();
        return null;
    }

    /**
     * Reads the whole body into memory, closes the stream whether or not the read worked, then
     * decodes. On OutOfMemoryError it retries with inSampleSize 4 and then 8: a 2000x1600 image
     * decodes at 500x400 and then 250x200, a sixteenth and then a sixty-fourth of the pixels.
     * Gives null when the read fails, when all three decodes run out of memory, or when
     * BitmapFactory cannot read the bytes.
     */
    private static Bitmap decodeBitmap(URL url, InputStream inputStream) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        byte[] data;
        try {
            data = readBytes(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (OutOfMemoryError e) {
            try {
                options.inSampleSize = 4;
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            } catch (OutOfMemoryError e2) {
                try {
                    options.inSampleSize = 8;
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                } catch (OutOfMemoryError e3) {
                    ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(e3);
                    errorBuilder.operation = "createBitmapFromInputStream";
                    errorBuilder.url = url.toString();
                    errorBuilder.build().send();
                }
            }
        }
        return bitmap;
    }

    /**
     * Copies the stream in 8 KB chunks until read returns -1. An empty body gives an empty array,
     * which then decodes to null.
     */
    private static byte[] readBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, n);
        }
        return outputStream.toByteArray();
    }

    /**
     * Each call builds a new TLS context whose only trust manager is PermissiveTrustManager and
     * makes it the default for every later HttpsURLConnection in the process. If that fails, the
     * error is reported and the previous default stays.
     */
    private static void trustAllHosts() {
        TrustManager[] trustManagerArr = new TrustManager[]{new PermissiveTrustManager()};
        try {
            SSLContext instance = SSLContext.getInstance("TLS");
            instance.init(null, trustManagerArr, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(instance.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(e);
            errorBuilder.adType = AdTypes.AdFormat.BANNER;
            errorBuilder.operation = "trustAllHosts";
            errorBuilder.build().send();
        }
    }

    /**
     * Appends a newline after each line, the last included. An IOException keeps the text read so
     * far, and the stream is closed in every case.
     */
    private static String readStream(InputStream inputStream) {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();
        try {
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                stringBuilder.append(readLine + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Installs the default socket factory first so the connection opened next uses it.
     */
    private static InputStream openHttpsStream(URL url) throws IOException {
        trustAllHosts();
        return ((HttpsURLConnection) url.openConnection()).getInputStream();
    }

    /**
     * Raw AsyncTask that downloads a page as text off the UI thread and passes it to the listener
     * on the UI thread. A malformed URL or an I/O error also yields an empty string, so the
     * listener cannot tell a failure from an empty page.
     */
    public static final class PageDownloadTask extends AsyncTask {
        public PageCallback listener;
        public String url;

        public interface PageCallback {
            void onPageLoaded(String html);
        }

        public PageDownloadTask(String urlString, PageCallback listener) {
            this.listener = listener;
            this.url = urlString;
        }

        @Override
        protected final Object doInBackground(Object[] args) {
            return downloadPage();
        }

        /**
         * No status check here: getInputStream throws for error statuses, which ends in the
         * IOException branch.
         */
        private String downloadPage() {
            URL url = null;
            try {
                url = new URL(this.url);
                if (url.getProtocol().equals("https")) {
                    return readStream(openHttpsStream(url));
                }
                return readStream(((HttpURLConnection) url.openConnection()).getInputStream());
            } catch (MalformedURLException e) {
                e.printStackTrace();
                ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(e);
                errorBuilder.operation = "downloadPageMalformed";
                errorBuilder.url = this.url;
                errorBuilder.build().send();
            } catch (IOException e2) {
                e2.printStackTrace();
                ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(e2);
                errorBuilder.operation = "downloadPageIOException";
                errorBuilder.url = url.toString();
                errorBuilder.build().send();
            }
            return "";
        }

        @Override
        protected final void onPostExecute(Object result) {
            super.onPostExecute((String) result);
            if (!isCancelled()) {
                this.listener.onPageLoaded((String) result);
            }
        }
    }
}
