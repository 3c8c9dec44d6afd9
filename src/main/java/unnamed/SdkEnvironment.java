package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Device and app facts the offer-wall SDK client sends with its requests.
 */
public final class SdkEnvironment {
	/** Android 2.3.3 (API 10) is the lowest level the SDK runs on. */
	private static final int MIN_API_LEVEL = 10;

	private static SdkEnvironment current;

	public final String packageName;
	public final String appVersion;
	public final String osVersion;
	public final String deviceModel;
	public final String locale;

	private SdkEnvironment(Context context) {
		this.packageName = context.getPackageName();
		String version = "";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			if (info.versionName != null) {
				version = info.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			FyberLogger.debug("SdkEnvironment", "package not found: " + packageName);
		}
		this.appVersion = version;
		this.osVersion = Build.VERSION.RELEASE;
		this.deviceModel = Build.MODEL;
		this.locale = Locale.getDefault().toString();
	}

	/** Creates the environment and keeps it as the current one. */
	public static synchronized SdkEnvironment create(Context context) {
		current = new SdkEnvironment(context.getApplicationContext());
		return current;
	}

	/** Creates the current environment unless one exists. */
	public static synchronized void initialize(Context context) {
		if (current == null) {
			create(context);
		}
	}

	public static synchronized SdkEnvironment getCurrent() {
		return current;
	}

	public static boolean isDeviceSupported() {
		return !AndroidVersion.isBelow(MIN_API_LEVEL);
	}

	/** The facts as request parameters. */
	public final Map<String, String> toParams() {
		Map<String, String> params = new LinkedHashMap<>();
		params.put("os_version", osVersion);
		params.put("phone_version", deviceModel);
		params.put("language", locale);
		params.put("app_bundle_name", packageName);
		params.put("app_version", appVersion);
		params.put("sdk_version", SdkLauncher.VERSION);
		return params;
	}
}
