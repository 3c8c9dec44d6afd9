package unnamed;

import android.os.Build;

/**
 * Device capability checks.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * View.setOverScrollMode exists from API 9 (Gingerbread) on.
     */
    public static boolean supportsOverScroll() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }
}
