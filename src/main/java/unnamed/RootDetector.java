/*
 * Checks whether the app is running on an emulator or a rooted device and stores both results in
 * preferences. Emulator checks need READ_PHONE_STATE and run in stages: basic checks, telephony
 * and known file checks, driver, pipe, IP and sensor checks, then a count of emulator-like system
 * properties, and finally a scan of installed packages; each stage runs only while the earlier
 * ones found nothing. Root is flagged by root indicators, a listed package or an existing su path.
 * Only an emulator result shows a toast and finishes all activities; a rooted device is just
 * recorded.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import co.draretec.MainApplication;
import co.draretec.R;

import java.util.Iterator;

public class RootDetector {
    private static final String TAG;

    static {
        TAG = Logger6.tagFor(RootDetector.class);
    }

    public static void detectAbnormalDevice() {
        boolean onEmulator = false;
        // Without the permission every emulator check is skipped and onEmulator stays false.
        if (PermissionHelper.hasPermission(MainApplication.getInstance(), "android.permission.READ_PHONE_STATE")) {
            final EmulatorChecks emulatorChecks = new EmulatorChecks(MainApplication.getInstance());
            onEmulator = emulatorChecks.checkBasic();
            if (!onEmulator) {
                if (emulatorChecks.checkTelephony() || emulatorChecks.checkGenymotionFiles() || emulatorChecks.checkAndyFiles() || emulatorChecks.checkNoxFiles()) {
                    onEmulator = true;
                }
                else if (emulatorChecks.checkQemuDrivers() || emulatorChecks.checkPipes() || emulatorChecks.checkIp() || emulatorChecks.checkBlueStacksFiles() || emulatorChecks.checkEmulatorSensors()) {
                    onEmulator = true;
                }
                else {
                    // Count system properties that look like an emulator's
                    int emulatorPropertyCount = 0;
                    for (final EmulatorProperty property : emulatorChecks.properties) {
                        final String value = emulatorChecks.getProp(emulatorChecks.context, property.name);
                        // A property with no seek value counts when it is present at all; one with
                        // a seek value counts when its value contains it.
                        if (property.seekValue == null && value != null) {
                            ++emulatorPropertyCount;
                        }
                        if (property.seekValue != null && value != null && value.indexOf(property.seekValue) != -1) {
                            ++emulatorPropertyCount;
                        }
                    }
                    // Needs at least five matching properties and the x86 files; for example, six
                    // matches without those files do not count as an emulator.
                    onEmulator = emulatorPropertyCount >= 5 && emulatorChecks.checkX86Files();
                }
            }
            if (!onEmulator) {
                // The installed-package scan runs whenever the earlier stages found nothing and
                // stops at the first listed name.
                final Iterator<ApplicationInfo> iterator = emulatorChecks.context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA).iterator();
                while (iterator.hasNext()) {
                    if (emulatorChecks.packageNames.contains(iterator.next().packageName)) {
                        onEmulator = true;
                        break;
                    }
                }
            }
        }
        final SuperUserChecks superUserChecks = new SuperUserChecks(MainApplication.getInstance());
        int rooted = 0;
        // Any root indicator marks the device rooted and skips the package and path checks.
        if (!superUserChecks.checkRootIndicators()) {
            final String[] suPackages = { "com.noshufou.android.su", "eu.chainfire.supersu", "com.tegrak.overclock", "com.tegrak.overclock.ultimate", "com.tegrak.lagfix", "com.tegrak.lagfix.donation" };
            for (int length = suPackages.length, j = 0; j < length; ++j) {
                final String packageName = suPackages[j];
                // The first installed listed package marks the device rooted and is kept in
                // detectedPackage; the su paths are checked only when none is found.
                if (superUserChecks.isPackageInstalled(packageName)) {
                    rooted = 1;
                    superUserChecks.detectedPackage = packageName;
                    break;
                }
            }
            if (rooted == 0) {
                final String[] suPaths = SuperUserChecks.SU_PATHS;
                for (int length = suPaths.length, k = 0; k < length; ++k) {
                    final String path = suPaths[k];
                    if (superUserChecks.fileExists(path)) {
                        rooted = 1;
                        break;
                    }
                }
            }
        }
        else {
            rooted = 1;
        }
        // The rooted result takes part only in the outer condition; the toast and shutdown need
        // onEmulator.
        if (onEmulator || rooted != 0) {
            if (onEmulator) {
                final String message = MainApplication.getInstance().getString(R.string.all_appsolid_abnormal_device_detected);
                Logger6.logInfo("AppSolid - detection result = ".concat(String.valueOf(message)), new Object[0]);
                Toast.makeText(MainApplication.getInstance(), message, Toast.LENGTH_LONG).show();
                MainApplication.getInstance().finishAllActivities();
            }
        }
        // Both flags are saved on every call, including after the activities have been finished
        // above.
        DraretecPreferences.setRunOnEmulator(onEmulator);
        DraretecPreferences.setRunOnRootedDevice(rooted != 0);
    }
}
