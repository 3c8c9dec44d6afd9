package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Device-specific information.
 */
public final class DeviceInfo2 {

	/**
	 * The application's user-visible version name, or null.
	 */
	public final String versionName;

	/**
	 * Whether the device has an NFC module.
	 */
	private final Boolean hasNfc;

	/**
	 * Whether the device has telephony hardware.
	 */
	public final Boolean hasTelephony;

	/**
	 * Screen width/height/density settings.
	 */
	private final DisplayMetrics displayMetrics;

	private final Context context;
	private final Integer versionCode;

	/**
	 * Every value is read once here, so later changes are not reflected. versionName and
	 * versionCode stay null when the package lookup fails.
	 */
	public DeviceInfo2(Context context) {
		this.context = context;
		PackageManager packageManager = this.context.getPackageManager();

		String versionName = null;
		Integer versionCode = null;

		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(this.context.getPackageName(), 0);
			versionName = packageInfo.versionName;
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// version info stays null
		}

		this.versionName = versionName;
		this.versionCode = versionCode;

		// Look up hasSystemFeature by reflection. If it does not exist, the method stays null.
		Method hasSystemFeatureMethod = null;
		try {
			hasSystemFeatureMethod = packageManager.getClass().getMethod("hasSystemFeature", String.class);
		} catch (NoSuchMethodException e) {
			// Intentionally ignored, hasSystemFeatureMethod will be null.
		}

		Boolean hasNfc = null;
		Boolean hasTelephony = null;

		// Null in hasNfc or hasTelephony means unknown: the method was missing or the call failed.
		// A failure on the second call keeps the NFC result.
		if (hasSystemFeatureMethod != null) {
			try {
				hasNfc = (Boolean)hasSystemFeatureMethod.invoke(packageManager, PackageManager.FEATURE_NFC);
				hasTelephony = (Boolean)hasSystemFeatureMethod.invoke(packageManager, PackageManager.FEATURE_TELEPHONY);
			} catch (InvocationTargetException | IllegalAccessException e) {
				// Intentionally ignored, values not yet read stay null.
			}
		}

		this.hasNfc = hasNfc;
		this.hasTelephony = hasTelephony;

		displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
		// Fills the metrics of the default display as they are at construction time.
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
	}
}
