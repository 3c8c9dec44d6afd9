/*
 * Finds a package that can serve Custom Tabs and caches it in a static field. It lists activities
 * that handle a web URL, keeps those whose package also exports the Custom Tabs service, and picks
 * one: the only match, or else the first Chrome channel in a fixed order that is present.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class CustomTabsPackageResolver {
	private static String cachedPackage;
	public static String resolveCustomTabsPackage(Context context) {
		// Only a non-null result is cached; when no package qualified, every call repeats the
		// package queries.
		if(cachedPackage != null) {
			return cachedPackage;
		}
        PackageManager packageManager = context.getPackageManager();

        Intent webviewIntent = new Intent(Intent.ACTION_VIEW);
        // Any http URL with an HTML type is enough to enumerate the activities that can show web
        // pages.
        webviewIntent.setDataAndType(Uri.parse("http://www.google.com"), "text/html");
        List<ResolveInfo> webviewPackages = packageManager.queryIntentActivities(webviewIntent, 0);

        List<String> customTabsPackages = new ArrayList<>();

        for (ResolveInfo info: webviewPackages) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
            serviceIntent.setPackage(info.activityInfo.packageName);
        	// A null from resolveService means that package has no Custom Tabs service.
        	if (packageManager.resolveService(serviceIntent, 0) != null) {
                customTabsPackages.add(info.activityInfo.packageName);
            }
        }

        if (customTabsPackages.isEmpty()) {
            cachedPackage = null;
        } else if (customTabsPackages.size() == 1) {
            cachedPackage = customTabsPackages.get(0);
        } else if (customTabsPackages.contains("com.android.chrome")) {
        	cachedPackage = "com.android.chrome";
        } else if (customTabsPackages.contains("com.chrome.beta")) {
        	cachedPackage = "com.chrome.beta";
        } else if (customTabsPackages.contains("com.chrome.dev")) {
        	cachedPackage = "com.chrome.dev";
        } else if (customTabsPackages.contains("com.google.android.apps.chrome")) {
        	cachedPackage = "com.google.android.apps.chrome";
        }
        return cachedPackage;
	}
}
