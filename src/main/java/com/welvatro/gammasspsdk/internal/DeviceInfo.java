/*
 * Collects device, app and mobile-network facts once, in the constructor of a lazily created
 * singleton, and keeps them in fields for later reads. Build constants, the app's version name and
 * label, TelephonyManager operator and country data, and a SHA-1 of ANDROID_ID are all captured at
 * construction, so later changes are not picked up. getInstance(Context) must run before the
 * no-argument getInstance, which only returns the existing instance or null.
 */
package com.welvatro.gammasspsdk.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import com.welvatro.gammasspsdk.util.DisplayUtils;

public class DeviceInfo {

	static private volatile DeviceInfo instance = null;
	
	private boolean initialized = false;
	private boolean loaded = false;

	private final Context appContext;
	private final ConnectivityManager connectivityManager;

	private final String manufacturer;
	private final String model;
	private final String product;
	private final String osVersion;
	private final String sdkVersion;
	private final String versionName;
	private final String packageName;
	private String appLabel;
	private String operatorCode;
	private final String networkOperatorCode;
	private String simOperatorCode;
	private final String networkCountryIso;

	private final String simCountryIso;
	private String networkOperatorName;
	private String simOperatorName;

	private String androidIdHash;

	/**
	 * Double-checked locking on the volatile field; the inner re-read keeps concurrent first calls
	 * from building two instances.
	 */
	public static DeviceInfo getInstance(Context context)
	{
		DeviceInfo inst = instance;
		if (inst == null)
		{
			synchronized (DeviceInfo.class)
			{
				inst = instance;
				if (inst == null)
				{
					inst = instance = new DeviceInfo(context);
				}
			}
		}
		
		return inst;
	}

	public static DeviceInfo getInstance()
	{
		DeviceInfo result = instance;
		if (result == null)
		{
			synchronized (DeviceInfo.class)
			{
				result = instance;
			}
		}
		
		return result;
	}

	protected DeviceInfo(Context context)
	{
		appContext = context.getApplicationContext();
		connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		manufacturer = Build.MANUFACTURER;
		model = Build.MODEL;
		product = Build.PRODUCT;
		osVersion = Build.VERSION.RELEASE;
		sdkVersion = "1.0";
		versionName = readVersionName(appContext);
		final PackageManager pm = appContext.getPackageManager();
		packageName = context.getPackageName();
		ApplicationInfo appInfo = null;
		
		// A missing package leaves appInfo null, so appLabel stays null.
		try
		{
			appInfo = pm.getApplicationInfo(packageName, 0);
		}
		catch (final PackageManager.NameNotFoundException e) {}
		
		if (appInfo != null)
		{
			appLabel = (String) pm.getApplicationLabel(appInfo);
		}

		final TelephonyManager manager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
		// operatorCode starts as the network operator and is replaced by the SIM operator only on
		// a CDMA phone with a ready SIM; simOperatorCode stays null otherwise.
		operatorCode = manager.getNetworkOperator();
		networkOperatorCode = manager.getNetworkOperator();
		if ((manager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) && (manager.getSimState() == TelephonyManager.SIM_STATE_READY))
		{
			operatorCode = manager.getSimOperator();
			simOperatorCode = manager.getSimOperator();
		}

		networkCountryIso = manager.getNetworkCountryIso();
		simCountryIso = manager.getSimCountryIso();

		// operator names are not available without the needed permission
		try
		{
			networkOperatorName = manager.getNetworkOperatorName();
			// The SIM operator name is read only for a ready SIM; otherwise it stays null.
			if (manager.getSimState() == TelephonyManager.SIM_STATE_READY)
			{
				simOperatorName = manager.getSimOperatorName();
			}
		}
		catch (final SecurityException ex)
		{
			networkOperatorName = null;
			simOperatorName = null;
		}

		androidIdHash = readAndroidIdHash(appContext);
	}

	private static String readVersionName(final Context context)
	{
		// Any failure, such as the package lookup throwing, is logged and yields null.
		try
		{
			final String packageName = context.getPackageName();
			return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		}
		catch (Exception e)
		{
			DebugLog.log( "Failed to retrieve PackageInfo#versionName.");
			return null;
		}
	}

	private static String readAndroidIdHash(final Context context)
	{
		final String rawId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null ANDROID_ID yields just "sha:"; otherwise the prefix is followed by the 40
		// lowercase hex digits from sha1Hex.
		return "sha:" + ((rawId == null) ? "" : HashUtil.sha1Hex(rawId));
	}

	/**
	 * Returns the screen width reported by DisplayUtils for the application context.
	 */
	public int getNetworkType()
	{
		return DisplayUtils.getScreenWidth(appContext);
	}

	/**
	 * Returns the screen height reported by DisplayUtils for the application context.
	 */
	public int getNetworkSubtype()
	{
		return DisplayUtils.getScreenHeight(appContext);
	}

	public String getVersionName()
	{
		return versionName;
	}
	
	public String getPackageName()
	{
		return packageName;
	}

	public String getAppLabel()
	{
		return appLabel;
	}
}
