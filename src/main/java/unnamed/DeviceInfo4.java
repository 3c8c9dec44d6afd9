/*
 * Captures device and app details once, in the constructor. These are the user agent, the GAID and
 * limit-ad-tracking flag from the IdProvider, the default locale, the size of the default display,
 * and the package's version name and code. A missing user agent or GAID is only logged, not
 * rejected. The fields are public and are read after construction, for example when building
 * request parameters.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import java.util.Locale;

/**
 * Holds information about the device and the app.
 */
@SuppressWarnings("deprecation")
public final class DeviceInfo4 {
    /**
     * Current user agent
     */
    public String userAgent;

    public String osName = "android";

    /**
     * Captured when the instance is created; getOsVersion returns it as text.
     */
    private int sdkInt = android.os.Build.VERSION.SDK_INT;

    public String sdkVersion;

    public String gaid;

    /**
     * Locale string in xx_XX format
     */
    public String locale;

    /**
     * Supplies the advertising id and opt-out flag; the constructor reads each once.
     */
    public interface IdProvider {
        boolean isLimitAdTracking();

        String getGaid();
    }

    /**
     * Filled in the constructor from the default display.
     */
    public int screenWidth, screenHeight;

    public boolean limitAdTracking;
    public String appVersionName;
    public int appVersionCode;

    public DeviceInfo4(Context ctx, String userAgent, IdProvider idProvider, String sdkVersion) {
        this.userAgent = userAgent;
		// The log field is declared below, but field initializers run before the constructor body,
		// so it is already set here.
		if(this.userAgent == null)
			log.error("You must resolve User Agent first!");
        this.sdkVersion = sdkVersion;
        this.gaid = idProvider.getGaid();
		if(this.gaid == null)
			log.error("You must resolve GAID first!");
        // Locale.toString gives values such as en_US.
        locale = Locale.getDefault().toString();
        limitAdTracking = idProvider.isLimitAdTracking();

        // compute screen sizes
        context = ctx;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Display.getSize exists from API 13; older devices use the deprecated getWidth and
        // getHeight, which is why deprecation warnings are suppressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
		} else {
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }

        // read app version
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersionName = pInfo.versionName;
            appVersionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
			e.getMessage();
				// If the package lookup fails, the version fields become "<error>" and -1, so
				// readers still get values.
				appVersionName = "<error>";
				appVersionCode = -1;
		}

	}

    public final String getOsVersion() {
        // Concatenation turns an SDK level such as 21 into "21".
        return sdkInt + "";
    }

	private Context context;

	private Logger5 log = Logger5.getRoot().forObject(this);
}
