package unnamed;

import android.os.Build;

/** Android API level checks. */
final class ApiLevels {
    private ApiLevels() {
    }

    static boolean isAtLeastKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
