package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;

/** Signs that the app runs on an emulator rather than a phone, read by RootDetector. */
public class EmulatorChecks {
    private static final String[] GENYMOTION_FILES = {"/dev/socket/genyd", "/dev/socket/baseband_genyd"};
    private static final String[] ANDY_FILES = {"fstab.andy", "ueventd.andy.rc"};
    private static final String[] NOX_FILES = {"fstab.nox", "init.nox.rc", "ueventd.nox.rc"};
    private static final String[] BLUESTACKS_FILES = {"/data/app/com.bluestacks.appmart-1.apk",
            "/data/bluestacks.prop", "/mnt/windows/BstSharedFolder"};
    private static final String[] PIPES = {"/dev/socket/qemud", "/dev/qemu_pipe"};
    private static final String[] X86_FILES = {"ueventd.android_x86.rc", "x86.prop", "ueventd.ttVM_x86.rc",
            "init.ttVM_x86.rc", "fstab.ttVM_x86", "fstab.vbox86", "init.vbox86.rc", "ueventd.vbox86.rc"};
    private static final String[] QEMU_DRIVERS = {"goldfish"};
    private static final String[] EMULATOR_NUMBERS = {"15555215554", "15555215556", "15555215558", "15555215560"};
    private static final String[] EMULATOR_DEVICE_IDS = {"000000000000000", "e21833235b6eef10", "012345678912345"};

    public final Context context;
    public final List<EmulatorProperty> properties = Arrays.asList(
            new EmulatorProperty("init.svc.qemud", null),
            new EmulatorProperty("init.svc.qemu-props", null),
            new EmulatorProperty("qemu.hw.mainkeys", null),
            new EmulatorProperty("qemu.sf.fake_camera", null),
            new EmulatorProperty("qemu.sf.lcd_density", null),
            new EmulatorProperty("ro.bootloader", "unknown"),
            new EmulatorProperty("ro.bootmode", "unknown"),
            new EmulatorProperty("ro.hardware", "goldfish"),
            new EmulatorProperty("ro.kernel.android.qemud", null),
            new EmulatorProperty("ro.kernel.qemu.gles", null),
            new EmulatorProperty("ro.kernel.qemu", "1"),
            new EmulatorProperty("ro.product.device", "generic"),
            new EmulatorProperty("ro.product.model", "sdk"),
            new EmulatorProperty("ro.product.name", "sdk"),
            new EmulatorProperty("ro.serialno", null));
    public final List<String> packageNames = Arrays.asList("com.google.android.launcher.layouts.genymotion",
            "com.bluestacks", "com.bignox.app", "com.vphone.launcher");

    public EmulatorChecks(Context context) {
        this.context = context;
    }

    public boolean checkBasic() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86") || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.equals("sdk") || Build.PRODUCT.equals("google_sdk")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public boolean checkTelephony() {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephony != null && (Arrays.asList(EMULATOR_NUMBERS).contains(telephony.getLine1Number())
                    || Arrays.asList(EMULATOR_DEVICE_IDS).contains(telephony.getDeviceId())
                    || "Android".equals(telephony.getNetworkOperatorName()));
        } catch (RuntimeException e) {
            return false;
        }
    }

    public boolean checkGenymotionFiles() {
        return anyExists(GENYMOTION_FILES);
    }

    public boolean checkAndyFiles() {
        return anyExists(ANDY_FILES);
    }

    public boolean checkNoxFiles() {
        return anyExists(NOX_FILES);
    }

    public boolean checkBlueStacksFiles() {
        return anyExists(BLUESTACKS_FILES);
    }

    public boolean checkPipes() {
        return anyExists(PIPES);
    }

    public boolean checkX86Files() {
        return anyExists(X86_FILES);
    }

    /** The kernel's driver list names the emulator's goldfish drivers. */
    public boolean checkQemuDrivers() {
        for (File drivers : new File[]{new File("/proc/tty/drivers"), new File("/proc/cpuinfo")}) {
            if (drivers.canRead()) {
                try (FileInputStream in = new FileInputStream(drivers)) {
                    byte[] data = new byte[1024];
                    int read = in.read(data);
                    String text = read > 0 ? new String(data, 0, read) : "";
                    for (String driver : QEMU_DRIVERS) {
                        if (text.contains(driver)) {
                            return true;
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return false;
    }

    /** The emulator's virtual network gives the device 10.0.2.15. */
    public boolean checkIp() {
        try {
            for (java.net.NetworkInterface nic : java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
                for (java.net.InetAddress address : java.util.Collections.list(nic.getInetAddresses())) {
                    if ("10.0.2.15".equals(address.getHostAddress())) {
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /** Emulators report sensors by the goldfish names, or none at all. */
    public boolean checkEmulatorSensors() {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensors == null) {
            return false;
        }
        for (Sensor sensor : sensors.getSensorList(Sensor.TYPE_ALL)) {
            if (sensor.getName().toLowerCase().contains("goldfish")) {
                return true;
            }
        }
        return false;
    }

    /** A system property by name through android.os.SystemProperties, or null. */
    public String getProp(Context context, String name) {
        try {
            Class<?> properties = context.getClassLoader().loadClass("android.os.SystemProperties");
            String value = (String) properties.getMethod("get", String.class).invoke(null, name);
            return value == null || value.isEmpty() ? null : value;
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean anyExists(String[] paths) {
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
