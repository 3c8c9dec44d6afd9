package unnamed;

import android.content.pm.ApplicationInfo;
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
        boolean b = false;
        if (PermissionHelper.hasPermission(MainApplication.getInstance(), "android.permission.READ_PHONE_STATE")) {
            final EmulatorChecks emulatorChecks = new EmulatorChecks(MainApplication.getInstance());
            b = emulatorChecks.checkBasic();
            if (!b) {
                if (emulatorChecks.checkTelephony() || emulatorChecks.checkGenymotionFiles() || emulatorChecks.checkAndyFiles() || emulatorChecks.checkNoxFiles()) {
                    b = true;
                }
                else if (emulatorChecks.checkQemuDrivers() || emulatorChecks.checkPipes() || emulatorChecks.checkIp() || emulatorChecks.checkBlueStacksFiles() || emulatorChecks.checkEmulatorSensors()) {
                    b = true;
                }
                else {
                    // Count system properties that look like an emulator's
                    int n = 0;
                    for (final EmulatorProperty property : emulatorChecks.properties) {
                        final String value = emulatorChecks.getProp(emulatorChecks.context, property.name);
                        if (property.seekValue == null && value != null) {
                            ++n;
                        }
                        if (property.seekValue != null && value.indexOf(property.seekValue) != -1) {
                            ++n;
                        }
                    }
                    b = n >= 5 && emulatorChecks.checkX86Files();
                }
            }
            if (!b) {
                final Iterator<ApplicationInfo> iterator = emulatorChecks.context.getPackageManager().getInstalledApplications(128).iterator();
                while (iterator.hasNext()) {
                    if (emulatorChecks.packageNames.contains(iterator.next().packageName)) {
                        b = true;
                        break;
                    }
                }
            }
        }
        final SuperUserChecks superUserChecks = new SuperUserChecks(MainApplication.getInstance());
        int n2 = 0;
        if (!superUserChecks.checkRootIndicators()) {
            final String[] array = { "com.noshufou.android.su", "eu.chainfire.supersu", "com.tegrak.overclock", "com.tegrak.overclock.ultimate", "com.tegrak.lagfix", "com.tegrak.lagfix.donation" };
            for (int length2 = array.length, j = 0; j < length2; ++j) {
                final String s = array[j];
                if (superUserChecks.isPackageInstalled(s)) {
                    n2 = 1;
                    superUserChecks.detectedPackage = s;
                    break;
                }
            }
            if (n2 == 0) {
                final String[] suPaths = SuperUserChecks.SU_PATHS;
                for (int length3 = suPaths.length, k = 0; k < length3; ++k) {
                    final String s2 = suPaths[k];
                    if (superUserChecks.fileExists(s2)) {
                        n2 = 1;
                        break;
                    }
                }
            }
        }
        else {
            n2 = 1;
        }
        if (b || n2 != 0) {
            if (b) {
                final String string = MainApplication.getInstance().getString(R.string.all_appsolid_abnormal_device_detected);
                Logger6.logInfo("AppSolid - detection result = ".concat(String.valueOf(string)), new Object[0]);
                Toast.makeText(MainApplication.getInstance(), string, Toast.LENGTH_LONG).show();
                MainApplication.getInstance().finishAllActivities();
            }
        }
        DraretecPreferences.setRunOnEmulator(b);
        DraretecPreferences.setRunOnRootedDevice(n2 != 0);
    }
}
