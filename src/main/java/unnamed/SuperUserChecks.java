package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

/** Signs that the device is rooted, read by RootDetector. */
public class SuperUserChecks {
    public static final String[] SU_PATHS = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su",
            "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};

    private final Context context;
    public String detectedPackage;

    public SuperUserChecks(Context context) {
        this.context = context;
    }

    /** A build signed with test keys. */
    public boolean checkRootIndicators() {
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    public boolean isPackageInstalled(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean fileExists(String path) {
        return new File(path).exists();
    }
}
