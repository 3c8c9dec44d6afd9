/*
 * Produces a device identifier and caches it, both in a static field and in preferences under
 * "imei", so later calls skip the hardware lookups. On a miss it tries, in order: the telephony
 * device ID when READ_PHONE_STATE is granted, the Wi-Fi MAC address with its colons removed, and
 * finally the stored advertising ID from AdIdManager. getDeviceIdBucket turns the identifier into
 * one of ten buckets, and further static helpers return the local IPv4 address and the device
 * model.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;

public final class DeviceIdHelper {
    private static String cachedDeviceId;

    public static String getDeviceId(final Context context) {
        String storedId = DeviceIdHelper.cachedDeviceId;
        // Preferences are read only while the static cache is empty; an empty ID counts as
        // missing, so the sources are tried again.
        if (storedId == null && (storedId = DraretecPreferences.getInstance().getString("imei", null)) != null) {
            DeviceIdHelper.cachedDeviceId = storedId;
        }
        if (storedId != null && !storedId.equals("")) {
            return storedId;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
            if (telephonyManager != null && ActivityCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
                final String deviceId = telephonyManager.getDeviceId();
                if (deviceId != null) {
                    // A 15-character ID is kept when luhnCheck returns 0; a telephony ID present
                    // but failing the checks stores the INVALID_DEVICE_ID placeholder, so the
                    // Wi-Fi and advertising-ID sources are not tried, and later calls return it
                    // from the cache.
                    if ((deviceId.length() == 15 && luhnCheck(deviceId) == 0) || (deviceId.length() == 14 && deviceId.matches(""))) {
                        return storeDeviceId(deviceId);
                    }
                    return storeDeviceId("INVALID_DEVICE_ID");
                }
            }
        }
        catch (Exception ex) {}
        try {
            final WifiManager wifiManager = (WifiManager)context.getSystemService("wifi");
            if (wifiManager != null) {
                final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                if (connectionInfo != null) {
                    final String macAddress = connectionInfo.getMacAddress();
                    if (macAddress != null && !macAddress.equals("")) {
                        return storeDeviceId(macAddress.replaceAll(":", ""));
                    }
                }
            }
        }
        catch (Exception ex) {}
        // An empty advertising ID is stored as is, but the empty check above keeps it from being
        // reused, so later calls try every source again.
        return storeDeviceId(AdIdManager.getAdId());
    }

    private static String storeDeviceId(final String cachedDeviceId) {
        DeviceIdHelper.cachedDeviceId = cachedDeviceId;
        DraretecPreferences.getInstance().putString("imei", DeviceIdHelper.cachedDeviceId);
        return DeviceIdHelper.cachedDeviceId;
    }

    public static int getDeviceIdBucket(final Context context) {
        final String deviceId = getDeviceId(context);
        // hashCode can be negative, so bucketCount is added after the remainder to land in 0..9;
        // for example -13 gives (-3+10)%10 = 7.
        int hash = deviceId.hashCode();
        final int bucketCount = 10;
        return (hash % bucketCount + bucketCount) % bucketCount;
    }

    public static String getDeviceModel() {
        String model = null;
        try {
            model = Build.MODEL;
            return model;
        }
        catch (Exception ex) {
            return model;
        }
    }

    /**
     * Doubles every second digit from the left, adds the digit sums and returns the total mod 10,
     * or -1 for an empty string or a non-digit; for "18", 1 + digitSum(16) = 1 + 7 = 8.
     */
    private static int luhnCheck(final String digits) {
        if (digits.length() == 0) {
            return -1;
        }
        boolean doubleDigit = false;
        int sum = 0;
        for (int i = 0; i < digits.length(); ++i) {
            try {
                int factor;
                if (doubleDigit) {
                    factor = 2;
                }
                else {
                    factor = 1;
                }
                sum += digitSum(Integer.parseInt(String.valueOf(digits.charAt(i))) * factor);
                doubleDigit = !doubleDigit;
            }
            catch (NumberFormatException ex) {
                return -1;
            }
        }
        return sum % 10;
    }

    /**
     * Recursive sum of decimal digits; a doubled digit is at most 18, giving 1+8.
     */
    private static int digitSum(final int n) {
        if (n < 10) {
            return n;
        }
        return n % 10 + digitSum(n / 10);
    }

    /**
     * Returns the first non-loopback address whose text has no colon, or an empty string when
     * there is none or lookup throws.
     */
    public static String getLocalIpAddress() {
        try {
            final Iterator<NetworkInterface> iterator = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
            while (iterator.hasNext()) {
                for (final InetAddress address : Collections.list(iterator.next().getInetAddresses())) {
                    if (!address.isLoopbackAddress()) {
                        final String hostAddress = address.getHostAddress();
                        // IPv4 addresses only
                        if (hostAddress.indexOf(':') < 0) {
                            return hostAddress;
                        }
                    }
                }
            }
        }
        catch (Exception ex) {}
        return "";
    }
}
