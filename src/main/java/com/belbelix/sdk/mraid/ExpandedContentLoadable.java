package com.belbelix.sdk.mraid;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.belbelix.sdk.network.Loader;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.http.HttpMethod;
import com.belbelix.sdk.network.http.HttpRequest;
import com.belbelix.sdk.network.http.HttpResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

/**
 * Loadable that reads the content of an expanded view from the app's assets or from the web.
 */
class ExpandedContentLoadable implements Loader.Loadable {

    private static final String ASSET_PATH_SEGMENT = "android_asset";
    private static final String ASSET_PREFIX = "file:///android_asset/";
    private static final int ASSET_PREFIX_LENGTH =
            ASSET_PREFIX.length();
    private static final String LOCATION = "Location";

    private final String url;
    private final Context context;
    private final HttpClient httpClient;

    private String result;
    private boolean isCanceled;

    ExpandedContentLoadable(final Context context,
                            final HttpClient httpClient,
                            final String url) {
        this.context = context;
        this.httpClient = httpClient;
        this.url = url;
    }

    String getResult() {
        return result;
    }

    @Override
    public void cancelLoad() {
        isCanceled = true;
    }

    @Override
    public boolean isLoadCanceled() {
        return isCanceled;
    }

    @Override
    public void load() throws IOException, InterruptedException {
        if ("file".equals(Uri.parse(url).getScheme())) {
            loadContentFromDevice(url.substring(ASSET_PREFIX_LENGTH));
        } else {
            // Any URL whose scheme is not "file", including one with no scheme, is fetched over
            // HTTP.
            loadContentFromWeb(url);
        }
    }

    private void loadContentFromDevice(final String fileName) throws IOException {
        // The asset name is relative to the assets root, so it carries no leading slash.
        final InputStream is = context.getAssets().open(fileName);
        if (null == is) {
            // The message names the full URL rather than the stripped asset name.
            throw new IOException("Failed to read file [" + url + "]");
        }
        result = read(is);
    }

    /**
     * readLine() strips line terminators, so each line is followed by a newline when joined.
     * The reader, and through it the stream, is closed on every exit path.
     */
    private static String read(final InputStream inputStream) throws IOException {
        final StringBuilder builder = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            while (null != (line = bufferedReader.readLine())) {
                builder.append(line).append('\n');
            }
            return builder.toString();
        } finally {
            if (null != bufferedReader) {
                bufferedReader.close();
            }
        }
    }

    private void loadContentFromWeb(final String url) throws IOException {
        String requestUrl = url;
        HttpResponse response;
        final Set<String> visitedUrls = new HashSet<String>();
        visitedUrls.add(requestUrl);
        // Any status code of 300 or above is followed as a redirect via the Location header
        while (true) {
            // Every hop is a fresh GET to the latest Location. The loop ends on a status below
            // 300, a missing Location, or a Location that was already visited.
            final HttpRequest request = new HttpRequest.Builder()
                    .setHttpMethod(HttpMethod.GET)
                    .setUrl(requestUrl)
                    .build();
            response = httpClient.execute(request);
            if (response.getStatusCode() < 300) {
                break;
            }

            final String location = response.getHeader(LOCATION);
            if (TextUtils.isEmpty(location)) {
                throw new IOException("Received redirect for url [" + requestUrl + "], " +
                        "but didn't find [" + LOCATION + "] header in response");
            }
            if (!visitedUrls.add(location)) {
                throw new IOException("Redirect loop detected at url [" + location + "]");
            }
            requestUrl = location;
        }
        // The response body is expected to already be a String.
        final String content = (String) response.getContent();

        if (null == content) {
            // After redirects, requestUrl is the last URL fetched, not the one passed in.
            throw new IOException("Failed to load content from url [" + requestUrl + "]");
        }
        result = content;
    }

}
