package unnamed;

import android.content.Context;
import android.os.Looper;

/**
 * Small helpers of the native/fullscreen ad SDK: strings, flags, dp/px and threads.
 */
public final class CommonUtils {
    /** Close button size and its margin, in dp. */
    public static final int largeSize = 50;
    public static final int smallSize = 10;

    /** Close button image: a white cross on a dark translucent circle, 48x48 PNG in Base64. */
    public static final String encodedImageTwo =
            "iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAYAAABXAvmHAAAA0UlEQVR42u2ZSw6AMAhEvf8p5qZ15cJP1MrQMsgkLN" +
            "u8MZVSWJbSTngZktDhzIAcsuDDjGBwSMNTTWBySMObTCBYSMN3m5A2gOBhN9AO+grzcR/7128XssJ37sE30ANgXW8+" +
            "++1GnmufTMDbBBEelOzTA0SGBy11vgFzgD+ZgJcJR3hQL68J8KDfvoPh4VI+DIQvA7mOkPRPLJ1Go1xk8qXEv4q5qO" +
            "W0/IMmxZNS/lGfoq1SnbnqjybsUP93wJFixJRiyJdizOptZJpkwS1mSptWLzB52h9pK2EAAAAASUVORK5CYII=";

    private CommonUtils() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * An object id (app id) is 24 hexadecimal characters, e.g. "5106be9d0639bd0c000000b4".
     */
    public static boolean isValidObjectId(String id) {
        return id != null && id.matches("[0-9a-fA-F]{24}");
    }

    public static boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }

    public static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static int dpToPixels(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float pixelsToDp(int pixels, Context context) {
        return pixels / context.getResources().getDisplayMetrics().density;
    }
}
