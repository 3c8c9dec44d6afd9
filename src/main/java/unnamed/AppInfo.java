/*
 * Collects the app's package name, the label from the "app_name" string resource, the version code
 * and name, and the requested permissions. This happens once, when getInstance first runs. toJson
 * serializes the values under fixed keys. The singleton keeps the first Context it is given; the
 * Context passed to later calls is ignored.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppInfo {

    private static final String APP_NAME = "app_name";
    private static final String BUNDLE_IDENTIFIER = "bundle_identifier";
    private static final String APP_VERSION = "app_version";
    private static final String APP_VERSION_NAME = "app_version_name";
    private static final String PERMISSIONS = "permissions";

    private static volatile AppInfo instance;

    private Context context;
    public String packageName;
    private String appName;
    private String versionCode;
    private String versionName;
    private JSONArray permissions;

    private AppInfo(Context context) {
        this.context = context;
        this.packageName = this.context.getPackageName();
        Resources applicationResources = context.getResources();
        // The string resource is looked up by name in the app's own package, so its id is resolved
        // at runtime rather than through the app's R class.
        int stringId = applicationResources.getIdentifier("app_name", "string", packageName);
        this.appName = applicationResources.getText(stringId).toString();

        int versionCode = 1;
        String[] requestedPermissions = null;
        PackageManager pm = this.context.getPackageManager();
        PackageInfo packageInfo = null;

        try {
            // GET_PERMISSIONS is needed for requestedPermissions to be filled in.
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(e);
            errorBuilder.tag = "getAppVersionAndPermissions";
            errorBuilder.build().report();
        }

        versionCode = packageInfo.versionCode;
        requestedPermissions = packageInfo.requestedPermissions;

        // The version code is stored as a string. For example, 42 becomes "42".
        this.versionCode = Integer.toString(versionCode);
        this.versionName = packageInfo.versionName;
        // requestedPermissions is null when the app declares no permissions. It becomes an empty
        // JSONArray so the "permissions" key still holds an array.
        this.permissions = requestedPermissions == null
                ? new JSONArray() : new JSONArray(Arrays.asList(requestedPermissions));
    }

    public static AppInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (AppInfo.class) {
                if (instance == null) {
                    instance = new AppInfo(context);
                }
            }
        }

        return instance;
    }

    /**
     * Builds a new object on each call from the values fixed at construction. For example, it
     * produces "bundle_identifier", "app_name", "app_version" as a string, "app_version_name" and
     * "permissions".
     */
    public final JSONObject toJson() {
        final JSONObject json = new JSONObject();
        JsonUtils3.put(json, AppInfo.BUNDLE_IDENTIFIER, this.packageName);
        JsonUtils3.put(json, AppInfo.APP_NAME, this.appName);
        JsonUtils3.put(json, AppInfo.APP_VERSION, this.versionCode);
        JsonUtils3.put(json, AppInfo.APP_VERSION_NAME, this.versionName);
        JsonUtils3.put(json, AppInfo.PERMISSIONS, this.permissions);
        return json;
    }
}
