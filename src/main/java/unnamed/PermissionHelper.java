/*
 * Requests the app's runtime permissions and reacts to the results. requestRequiredPermissions
 * asks for every entry of requiredPermissions at once under request code 1000, and first shows an
 * explanation dialog marked not cancelable if the system says a rationale is due.
 * handlePermissionResult takes the arguments of a permission-result callback and returns true when
 * the app may proceed. On a denial it shows either a rationale dialog that requests again or a
 * dialog that leads to the app's settings screen, and cancelling either one finishes the activity.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import co.draretec.R;

import com.crashlytics.android.Crashlytics;

public class PermissionHelper {

    private static final String tag = "lk";
    /**
     * Order matters, because handlePermissionResult maps the grant results for code 1000 back to
     * these entries by index.
     */
    public static String[] requiredPermissions = new String[] {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * Does nothing when every permission is already granted. Otherwise one entry that needs a
     * rationale is enough to show the explanation, whose OK button sends the same batch request;
     * if no entry needs one, the request goes out directly.
     */
    public static void requestRequiredPermissions(Activity activity) {
        boolean hasPermissions = true;

        for (int i = 0; i < requiredPermissions.length; ++i) {
            if (!hasPermission(activity, requiredPermissions[i])) {
                hasPermissions = false;
                break;
            }
        }

        if (!hasPermissions) {
            boolean shouldShowRational = false;
            for (int i = 0; i < requiredPermissions.length; ++i) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        requiredPermissions[i])) {
                    shouldShowRational = true;
                    break;
                }
            }
            if (shouldShowRational) {
                // The dialog uses the phone-state title and message for the whole batch and is
                // marked not cancelable, so OK is its only button.
                AppDialogs.AppDialogBuilder dialogBuilder = new AppDialogs.AppDialogBuilder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert);
                dialogBuilder.setTitle(R.string.permission_read_phone_state_title)
                        .setMessage(R.string.permission_read_phone_state_message)
                        .setPositiveButton(R.string.all_ok_got_it, (dialog, which) -> requestPermissionsOnOk(activity, dialog, which))
                        .setNotCancelable()
                        .create()
                        .show();
            } else {
                requestPermissions(activity, requiredPermissions);
            }
        }
    }

    private static void requestPermissionsOnOk(Activity activity, DialogInterface dialog, int which) {
        requestPermissions(activity, requiredPermissions);
    }

    /**
     * True only for PERMISSION_GRANTED; any other state returns false.
     */
    public static boolean hasPermission(Context context, String permission) {
        return (ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Failures from ActivityCompat.requestPermissions are reported to Crashlytics instead of
     * reaching the caller.
     */
    private static void requestPermissionsWithCode(Activity activity, String[] permissions, int requestCode) {
        try {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private static void requestPermissions(Activity activity, String[] permissions) {
        requestPermissionsWithCode(activity, permissions, 1000);
    }

    /**
     * For codes 1001 to 1003, returns true when the first result is granted or there are no
     * results; code 1000 follows the rule noted below. A denial, an unknown code, or an exception,
     * such as the one from null grantResults, returns false, and the exception is recorded in
     * Crashlytics.
     */
    public static boolean handlePermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        try {
            Logger6.logInfo("onRequestPermissionsResult(" + requestCode + ", " +
                    (permissions == null ? "null" : permissions.length + "") + ", " +
                    (grantResults == null ? "null" : grantResults.length + "") + ")");
            switch (requestCode) {
                case 1001: {
                    // Only the first result is checked because these codes request a single
                    // permission. If the system still allows a rationale, the popup requests again
                    // with the same code; otherwise the user is pointed to settings.
                    if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                                Manifest.permission.READ_PHONE_STATE)) {
                            showPermissionRationale(activity, R.string.permission_read_phone_state_message,
                                    Manifest.permission.READ_PHONE_STATE, 1001);
                        } else {
                            showSettingsDialog(activity, R.string.permission_read_phone_state_message);
                        }
                        // break leaves the switch and reaches the final return false.
                        break;
                    }
                    return true;
                }
                case 1002: {
                    if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                                Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            showPermissionRationale(activity, R.string.permission_general_message,
                                    Manifest.permission.ACCESS_COARSE_LOCATION, 1002);
                        } else {
                            showSettingsDialog(activity, R.string.permission_general_message);
                        }
                        break;
                    }
                    return true;
                }
                case 1003: {
                    if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            showPermissionRationale(activity, R.string.permission_general_message,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE, 1003);
                        } else {
                            showSettingsDialog(activity, R.string.permission_general_message);
                        }
                        break;
                    }
                    return true;
                }

                // Code 1000 returns true only when every result is granted or none is present.
                case 1000: {
                    if (grantResults.length > 0) {
                        for (int i = 0; i < grantResults.length; ++i) {
                            // Only the first denied entry opens a dialog.
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                // requiredPermissions[i] assumes the results arrive in the order
                                // of requiredPermissions, which holds for the batch that
                                // requestPermissions sends. Results of granted, denied, granted
                                // lead to a rationale check for ACCESS_COARSE_LOCATION.
                                if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                                        requiredPermissions[i])) {
                                    // The retry asks for the full batch again, not only the denied
                                    // entry.
                                    final String[] failedPermissions = requiredPermissions;
                                    Logger6.logInfo("showPermissionPopup(activity, textResId, %s, %d)", failedPermissions, 1000);
                                    AppDialogs.AppDialogBuilder dialogBuilder = new AppDialogs.AppDialogBuilder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert);
                                    dialogBuilder.setMessage(activity.getString(R.string.permission_general_message))
                                            .setPositiveButton(R.string.all_ok_got_it, (dialog, which) -> requestPermissionsAfterOk(activity, failedPermissions, 1000, dialog, which))
                                            .setNegativeButton(activity.getString(R.string.all_cancel), (dialog, which) -> finishOnCancelAlt(true, activity, dialog, which))
                                            .create()
                                            .show();
                                } else {
                                    showSettingsDialog(activity, R.string.permission_general_message);
                                }
                                // Returning right after the first denial limits each result
                                // callback to one dialog.
                                return false;
                            }
                        }
                        return true;
                    } else {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
        return false;
    }

    /**
     * Explains a single denied permission. OK requests that permission again with the original
     * code, so the next result returns to the same case; Cancel finishes the activity.
     */
    private static void showPermissionRationale(Activity activity, int textResId, final String permission, final int requestCode) {
        Logger6.logInfo("showPermissionPopup(activity, textResId, %s, %d)", permission, requestCode);
        AppDialogs.AppDialogBuilder dialogBuilder = new AppDialogs.AppDialogBuilder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert);
        dialogBuilder.setMessage(activity.getString(textResId))
                .setPositiveButton(R.string.all_ok_got_it, (dialog, which) -> requestPermissionAfterRationale(activity, permission, requestCode, dialog, which))
                .setNegativeButton(activity.getString(R.string.all_cancel), (dialog, which) -> finishOnCancel(true, activity, dialog, which))
                .create()
                .show();
    }

    /**
     * The dialog is dismissed even if the request throws, because the exception is caught and sent
     * to Crashlytics first.
     */
    private static void requestPermissionAfterRationale(Activity activity, final String permission, final int requestCode, final DialogInterface dialog, int which) {
        try {
            ActivityCompat.requestPermissions(activity, new String[] { permission }, requestCode);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        dialog.dismiss();
    }

    /**
     * Finishes the activity before dismissing the dialog; every caller passes true.
     */
    private static void finishOnCancel(boolean finish, Activity activity, final DialogInterface dialog, int which) {
        if (finish) {
            activity.finish();
        }
        dialog.dismiss();
    }

    private static void requestPermissionsAfterOk(Activity activity, String[] permissions, int requestCode, final DialogInterface dialog, int which) {
        requestPermissionsWithCode(activity, permissions, requestCode);
        dialog.dismiss();
    }

    private static void finishOnCancelAlt(boolean finish, Activity activity, final DialogInterface dialog, int which) {
        if (finish) {
            activity.finish();
        }
        dialog.dismiss();
    }

    /**
     * Used when the system reports that no rationale is due. OK opens the app's settings screen
     * and Cancel finishes the activity.
     */
    private static void showSettingsDialog(Activity activity, int textResId) {
        Logger6.logInfo("showSettingPopup(activity, textResId)");
        AppDialogs.AppDialogBuilder dialogBuilder = new AppDialogs.AppDialogBuilder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert);
        dialogBuilder.setMessage(activity.getString(textResId))
                .setPositiveButton(R.string.all_ok_got_it, (dialog, which) -> openAppSettings(activity, dialog, which))
                .setNegativeButton(R.string.all_cancel, (dialog, which) -> dismissAndFinish(true, activity, dialog, which))
                .create()
                .show();
    }

    private static void openAppSettings(Activity activity, final DialogInterface dialog, int which) {
        dialog.dismiss();
        Logger6.logInfo("moveApplicationDetailSettings(activity)");
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A package URI with this app's name selects this app's own details screen, and NEW_TASK
        // lets that screen start in its own task.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * Unlike finishOnCancel, this does nothing at all when finish is false, not even dismiss the
     * dialog.
     */
    private static void dismissAndFinish(boolean finish, Activity activity, final DialogInterface dialog, int which) {
        if (finish) {
            dialog.dismiss();
            activity.finish();
        }
    }
}
