/*
 * Chooses how to show a URL: market links go to a plain VIEW intent, and other links open in a
 * custom tab when a provider package resolves, otherwise in BrowserFallbackOpener.
 * findOldestBrowser ranks each activity that handles a browsable web link by install time, using
 * InstallTimeComparator over a shared map of times, and supports that fallback. buildWebViewIntent
 * separately targets the in-app web view activity.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.customtabs.CustomTabsIntent;

import co.draretec.ui.activity.SharedWebViewActivity;

import java.io.File;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BrowserLauncher {
    private static final String TAG = Logger.tagFor(BrowserLauncher.class);
    private static final Class WEB_VIEW_ACTIVITY = SharedWebViewActivity.class;

    @SuppressLint("NewApi")
    public static String findOldestBrowser(Context context) {

        // Finds the browser installed first on the phone and returns its package name.

        HashMap installTimes = new HashMap();
        // The comparator reads times from this same map, so the map must be filled before putAll
        // sorts the keys into the tree map.
        InstallTimeComparator itc = new InstallTimeComparator(installTimes);

        TreeMap sortedTreeMap = new TreeMap(itc);
        String packageName;

        PackageManager packageManager = context.getPackageManager();

        // Create a dummy VIEW intent object for a dummy site.
        Intent browserIntent = new Intent();

        browserIntent.setAction(Intent.ACTION_VIEW);
        browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);

        browserIntent.setData(Uri.parse("http://www.google.com"));

        // Find the browser programs that can handle this Intent object.
        List<ResolveInfo> installedBrowsers = packageManager.queryIntentActivities(browserIntent, 0);
        if (installedBrowsers.size() > 0) {
            for (ResolveInfo bi : installedBrowsers) {
                packageName = bi.activityInfo.applicationInfo.packageName;
                // Get APK location.

                String storedAs;
                try {
                    storedAs = packageManager.getApplicationInfo(packageName, 0).sourceDir;

                    // get last modified date of APK (install date).
                    long lastModDate = new File(storedAs).lastModified();

                    // since Android API 9.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                        // On API 9 and up the package's first install time replaces the APK file's
                        // modification time, which remains only as the estimate on older
                        // platforms.
                        lastModDate = packageManager.getPackageInfo(packageName, 0).firstInstallTime;
                    }

                    installTimes.put(packageName, lastModDate);
                } catch (PackageManager.NameNotFoundException e) {
                    // A package that can't be looked up gets the largest time, so it sorts after
                    // every browser with a known time.
                    installTimes.put(packageName, Long.MAX_VALUE);
                    e.printStackTrace();
                }
            }
        }

        // The tree map sorts the package names by install time, oldest first.
        sortedTreeMap.putAll(installTimes);

        if (sortedTreeMap.size() > 0) {
            // The smallest install time sorts first; null is returned when no activity handled the
            // sample link.
            return (String)sortedTreeMap.firstKey();
        }

        return null;
    }

    public static Intent openUrl(final Context context, String url) {
        // Market links skip custom tabs and start a plain VIEW intent, which is also returned; the
        // url must carry a scheme, since the scheme is compared directly.
        if (Uri.parse(url).getScheme().equals("market")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
            return intent;
        } else {
            // CHROME-TAB
            Logger4.logInfo("browserAction - ChromeTab", new Object[0]);
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            CustomTabsIntent customTabsIntent = builder.build();
            Intent baseIntent = customTabsIntent.intent;
            // The cast requires the context to be an Activity.
            Activity currentActivity = (Activity) context;
            Uri uri = Uri.parse(url);
            UriLauncher.Listener fallback = new BrowserFallbackOpener();

            // CHROME-TAB
            if (currentActivity != null) {

                String packageName = CustomTabsPackageResolver.resolveCustomTabsPackage(currentActivity);
                if (packageName != null) {
                    customTabsIntent.intent.setPackage(packageName);
                    customTabsIntent.launchUrl(currentActivity, uri);
                    // Both non-market paths return the custom-tab intent, even when the fallback
                    // starts a different one.
                    return baseIntent;
                }
            }

            // FALLBACK
            fallback.launch(currentActivity, uri);
            return baseIntent;
        }
    }

    public static Intent buildWebViewIntent(Context context, String url) {
        Intent intent = null;
        String urlTrimmed = url.replaceAll(" ", "");
        if (url.contains("http://") || url.contains("https://")) {
            intent = new Intent(context, WEB_VIEW_ACTIVITY);
            intent.putExtra("url", url);
            intent.setData(Uri.parse(urlTrimmed));
        }
        return intent;
    }

    static final class InstallTimeComparator implements Comparator {

        private Map installTimes;

        public InstallTimeComparator(Map installTimes) {
            this.installTimes = installTimes;
        }

        /**
         * Orders keys by their mapped time, ascending, so earlier installs compare as smaller and
         * become the tree map's first key.
         */
        public final int compare(Object a, Object b) {

            if ((Long) installTimes.get(a) > (Long) installTimes.get(b)) {
                return 1;
            } else if (installTimes.get(a) == installTimes.get(b)) {
                return 0;
            } else {
                return -1;
            }
        }
    }
}
