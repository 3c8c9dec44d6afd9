/*
 * Static helpers that query the PackageManager for this app's declared and granted permissions,
 * install and update times and version names. Failures are caught and turned into fallback values:
 * false, -1, an empty string, or a JSON object holding whatever was collected before the error.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PackageUtils {
    /**
     * Returns false for a null or empty name, when the manifest requests no permissions, or when
     * the lookup throws; otherwise it scans the requested list and stops at the first exact match.
     */
    public static boolean isPermissionDeclared(Context context, String permission) {
        Exception e;
        if (!TextUtils.isEmpty(permission)) {
            boolean isDeclared = false;
            try {
                // Without GET_PERMISSIONS, requestedPermissions is left unfilled.
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
                if (packageInfo.requestedPermissions == null) {
                    return false;
                }
                for (int i = 0; i < packageInfo.requestedPermissions.length && !isDeclared; i++) {
                    isDeclared = permission.equals(packageInfo.requestedPermissions[i]);
                }
                return isDeclared;
            } catch (Exception e2) {
                e = e2;
                e.printStackTrace();
                return isDeclared;
            }
        }
        return false;
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        // Checks the current IPC caller if there is one, otherwise this process, and compares
        // against PERMISSION_GRANTED.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Maps each permission name to "Granted", "Rejected" or "notFoundInManifest". An empty input
     * array reports every manifest permission. Otherwise only the listed names are reported; for
     * example, ["android.permission.CAMERA"] with CAMERA requested and granted gives
     * {"android.permission.CAMERA":"Granted"}.
     */
    public static JSONObject getPermissionStates(Context context, JSONArray requestedPermissions) {
        JSONObject permissionResults = new JSONObject();
        String state;
        // requestedPermissionsFlags exists only from API 16, so older devices get an empty object.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
                if (requestedPermissions.length() == 0) {
                    for (int i = 0; i < packageInfo.requestedPermissions.length; i++) {
                        // requestedPermissionsFlags is parallel to requestedPermissions, so index
                        // i refers to the same permission in both arrays.
                        state = (packageInfo.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0 ? "Granted" : "Rejected";
                        permissionResults.put(packageInfo.requestedPermissions[i], state);
                    }
                } else {
                    List<String> manifestPermissions = Arrays.asList(packageInfo.requestedPermissions);
                    for (int i = 0; i < requestedPermissions.length(); i++) {
                        state = requestedPermissions.getString(i);
                        // Matching is exact, case-sensitive string comparison against manifest
                        // entries.
                        int index = manifestPermissions.indexOf(state);
                        if (index != -1) {
                            permissionResults.put(state, (packageInfo.requestedPermissionsFlags[index] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0 ? "Granted" : "Rejected");
                        } else {
                            permissionResults.put(state, "notFoundInManifest");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return permissionResults;
    }

    /**
     * Milliseconds since the epoch, or -1 if this package cannot be found.
     */
    public static long getInstallTime(Context context) {
        try {
            return getPackageInfo2(context).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Same source and -1 fallback as getInstallTime, but returns lastUpdateTime.
     */
    public static long getLastUpdateTime(Context context) {
        try {
            return getPackageInfo2(context).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return getPackageInfo2(context).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Works for any installed package; an unknown name or any other error gives "".
     */
    public static String getVersionNameForPackage(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Flags of 0 request the basic fields only, which is all the time and version getters read.
     */
    private static PackageInfo getPackageInfo2(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }
}
