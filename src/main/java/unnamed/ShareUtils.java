/*
 * Static helpers for sharing and app data: string cleanup and hashing, hex output, saving a bitmap
 * to the cache and wrapping it in a share intent, fetching a profile picture as an Observable,
 * converting JSON trees to plain maps and lists, and reading the app version. The methods mostly
 * stand alone; only the version lookup uses the shared appContext, which setContext fills or which
 * falls back to the application instance on first use.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;

import co.draretec.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import rx.Observer;
import rx.Observable;

public final class ShareUtils {
    private static final String TAG = Logger.tagFor(ShareUtils.class);
    /**
     * isTopupProvider matches names against these three entries exactly.
     */
    public static final String[] TOPUP_PROVIDERS = { "Thailand Topup", "Load Central", "Triyakom" };

    private static Context appContext;

    public static void setContext(Context context){
        appContext = context;
    }

    public static String digitsOnly(String msg) {
        // Null or empty input returns null rather than an empty string.
        if (msg == null || msg.length() == 0) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        if (msg != null && msg.length() != 0) {
            Matcher m = Pattern.compile("[^\\d]").matcher(msg);
            while (m.find()) {
                // Every non-digit is replaced with nothing, so "a1-2 b3" becomes "123".
                m.appendReplacement(buffer, "");
            }
            m.appendTail(buffer);
        }
        return buffer.toString();
    }

    public static String firstNumericToken(String msg) {
        if (msg != null) {
            StringTokenizer st = new StringTokenizer(msg);
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                // Tokens split on whitespace, and the first one containing any digit is returned
                // whole, so "call 555-01 now" gives "555-01"; null input or no such token gives an
                // empty string.
                if (token.matches(".*\\d.*")) {
                    return token;
                }
            }
        }
        return "";
    }

    public static String sha256Hex(String toHash) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            if (md == null) {
                return toHash;
            }
            // getBytes uses the platform default charset, so non-ASCII input is hashed as the
            // bytes of that encoding.
            md.update(toHash.getBytes());
            byte byteData[] = md.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < byteData.length; i++) {
                // Adding 0x100 forces three hex digits, and dropping the first keeps a zero-padded
                // pair: byte 0x0a becomes 266, then "10a", then "0a".
                String hex = Integer.toString((0xFF & byteData[i]) + 0x100, 16);
                hexString.append(hex.substring(1));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            return toHash;
        }
    }

    public static File saveBitmapToCache(Bitmap bitmap, String name, Activity activity) {

        File outputFile = null;

        File outputDir = activity.getExternalCacheDir();
        try {
            // createTempFile adds generated characters to the name, so repeated calls don't
            // overwrite each other; an IOException at creation leaves null, which
            // createShareIntent treats as having no image.
            outputFile = File.createTempFile(name, ".png", outputDir);
            FileOutputStream fos = new FileOutputStream(outputFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            ;
        }
        return outputFile;
    }

    public static Observable<Bitmap> fetchFacebookPicture(final String facebookId) {
        // Each subscription repeats the download on the subscribing thread; decoding, scaling to
        // 184x184 and copying all finish before onNext, and any exception goes to onError instead.
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public final void call(Object o) {
                Observer bitmapObserver = (Observer) o;
                try {
                    URL url = new URL("https://graph.facebook.com/"+ facebookId + "/picture?width=200&height=200");
                    InputStream inputStream = url.openConnection().getInputStream();
                    Bitmap bitmap;
                    try {
                        bitmap  = BitmapFactory.decodeStream(inputStream);
                    } finally {
                        inputStream.close();
                    }
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 184, 184, true);
                    bitmapObserver.onNext(BitmapLoader.copy(scaledBitmap));
                    bitmapObserver.onCompleted();
                } catch (Exception e) {
                    bitmapObserver.onError(e);
                }
            }
        });
    }

    public static Intent createShareIntent(Bitmap sharedBitmap, String caption, Activity activity) {
        Intent sendIntent = new Intent();

        sendIntent.setAction(Intent.ACTION_SEND);

        File tmpFile = ShareUtils.saveBitmapToCache(sharedBitmap, "example-share-image", activity);
        // Without an image file the share falls back to plain text with a subject, the caption and
        // the store link; with one, the PNG is attached and only the link goes in the text.
        if (tmpFile == null) {
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Example App");
            sendIntent.putExtra(Intent.EXTRA_TEXT, caption + "\nhttps://play.google.com/store/apps/details?id=com.example.app");
            sendIntent.setType("text/plain");
        } else {
            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(tmpFile));
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.app");
            sendIntent.setType("image/png");
        }
        return sendIntent;
    }

    public static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
        Map<String, Object> retMap = new HashMap<String, Object>();

        // JSONObject.NULL maps to an empty map; any other object is converted recursively.
        if(json != JSONObject.NULL) {
            retMap = convertJsonObject(json);
        }
        return retMap;
    }

    private static Map<String, Object> convertJsonObject(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();

        Iterator<String> keysItr = object.keys();
        while(keysItr.hasNext()) {
            String key = keysItr.next();
            Object value = object.get(key);

            // Nested arrays become lists and nested objects become maps, at every depth, while
            // other values are stored unchanged, so {"a":[1,{"b":2}]} gives a map holding the list
            // [1, {b=2}].
            if(value instanceof JSONArray) {
                value = convertJsonArray((JSONArray) value);
            }

            else if(value instanceof JSONObject) {
                value = convertJsonObject((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    private static List<Object> convertJsonArray(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for(int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if(value instanceof JSONArray) {
                value = convertJsonArray((JSONArray) value);
            }

            else if(value instanceof JSONObject) {
                value = convertJsonObject((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    public static String toHex(byte[] buf) {
        StringBuffer strbuf = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            // grab top 4 bits
            int half = (buf[i] >>> 4) & 0x0F;
            int two_halfs = 0;
            // The body runs twice per byte, first for the high nibble and then the low one, so
            // 0xAB appends "a" then "b"; the mask keeps the sign extension of negative bytes out
            // of the high nibble.
            do {
                if ((0 <= half) && (half <= 9)) {
                    strbuf.append((char) ('0' + half));
                } else {
                    strbuf.append((char) ('a' + (half - 10)));
                }
                // grab bottom 4 bits
                half = buf[i] & 0x0F;
            } while (two_halfs++ < 1);
        }
        return strbuf.toString();
    }
    public static Version getAppVersion() {
        return getAppVersionInfo(false);
    }

    public static Version getAppVersionInfo(boolean showPostfix) {
        String version = null;

        // The package manager needs a context, so the application instance stands in when
        // setContext hasn't supplied one.
        if (appContext == null) {
            appContext = MainApplication.getInstance();
        }

        Version clientVersion = null;
        PackageManager pm = appContext.getPackageManager();
        PackageInfo pInfo = null;
        try {
            pInfo = pm.getPackageInfo(AppContext2.getPackageName(), 0);
            version = pInfo.versionName;
            if (!showPostfix) {
                // Unless the postfix is requested, "-debug" is removed from the version name
                // before Version parses it.
                version = version.replace("-debug", "");
            }
            clientVersion = new Version(version);
        } catch (Exception e) {
            Logger.logVerbose("error = " + e.getMessage(), new Object[0]);
            clientVersion = null;
        }

        return clientVersion;
    }

    public static Bundle toBundle(ArrayList<Pair> paramater) {
        Bundle params = new Bundle();
        for (Pair item : paramater) {
            // Both elements of each pair must be Strings or the cast throws; a repeated key keeps
            // the later value.
            params.putString((String) item.first, (String) item.second);
        }
        return params;
    }

    public static boolean isTopupProvider(String provider) {
        for(String topupProvider: TOPUP_PROVIDERS){
            // The comparison is exact and case-sensitive, and provider must be non-null.
            if(provider.equals(topupProvider)){
                return true;
            }
        }
        return false;
    }

    public static String joinPairs(List<Pair<String, String>> products) {
        StringBuilder builder = new StringBuilder();
        for(Pair<String, String> p: products){
            builder.append(p.toString()).append(",");
        }
        String productsAsString = builder.toString();
        // Each pair is written with its own toString and followed by a comma, and the final comma
        // is cut off; an empty list gives an empty string.
        return productsAsString.isEmpty() ? productsAsString : productsAsString.substring(0, productsAsString.length() - 1);
    }

    public static String formatNumber(int number) {
        // Uses the default locale's grouping, so 1234567 prints as "1,234,567" in an English
        // locale.
        return NumberFormat.getNumberInstance().format(number);
    }
}
