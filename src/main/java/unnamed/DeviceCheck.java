package unnamed;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

/**
 * Checks about the running device and process. Work that must happen once per app (preference
 * migration, attribution) runs only in the app's main process, whose name is the package name.
 */
public final class DeviceCheck {
    private DeviceCheck() {
    }

    /**
     * True in the app's main process; false without a context.
     */
    public static boolean isAllowed(Context context) {
        if (context == null) {
            return false;
        }
        String processName = currentProcessName(context);
        // An unknown process name is taken as the main process.
        return processName == null || processName.equals(context.getPackageName());
    }

    /**
     * Same check as isAllowed.
     */
    public static boolean isAvailable(Context context) {
        return isAllowed(context);
    }

    /**
     * True when the given package is installed on the device.
     */
    public static boolean isInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static String currentProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (name != null && name.length() > 0) {
                return name;
            }
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return null;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
