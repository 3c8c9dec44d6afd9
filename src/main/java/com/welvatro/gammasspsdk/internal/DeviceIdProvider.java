/*
 * Supplies a device identifier through a lazily created singleton that holds the application
 * context. getDeviceId tries the advertising ID, then an MD5 hex of ANDROID_ID, then an ID kept in
 * preferences under "KeyDeviceIdentifier", moving on when a step yields the "" it returns on
 * failure and generating a new ID when the preference lookup yields "".
 */
package com.welvatro.gammasspsdk.internal;

import android.content.Context;
import android.provider.Settings;
import com.welvatro.gammasspsdk.util.AdvertisingIdInfo;
import com.welvatro.gammasspsdk.util.PrefsHelper;

public class DeviceIdProvider {

	static private volatile DeviceIdProvider instance = null;
	
	private final Context appContext;

	/**
	 * Double-checked creation: the volatile read skips locking once the instance exists, and the
	 * second read inside the lock stops two threads from both constructing it.
	 */
	public static DeviceIdProvider getInstance(Context context)
	{
		DeviceIdProvider inst = instance;
		if (inst == null)
		{
			synchronized (DeviceInfo.class)
			{
				inst = instance;
				if (inst == null)
				{
					inst = instance = new DeviceIdProvider(context);
				}
			}
		}
		
		return inst;
	}

	/**
	 * Returns null until the Context overload has created the instance.
	 */
	public static DeviceIdProvider getInstance()
	{
		DeviceIdProvider result = instance;
		if (result == null)
		{
			synchronized (DeviceIdProvider.class)
			{
				result = instance;
			}
		}
		
		return result;
	}
	
	protected DeviceIdProvider(Context context)
	{
		appContext = context.getApplicationContext();
	}
	
	public String getDeviceId()
	{
		String id = getAdvertisingId();
		if (id == "")
		{
			id = getAndroidIdHash();
		}
		
		if (id == "")
		{
			id = getStoredOrNewId();
		}
		
		return id;
	}

	String getAdvertisingId()
	{
		String advId = "";
		try
		{
			advId = AdvertisingIdInfo.getInfo(appContext).advertisingId;
		}
		catch (Exception e)
		{
			DebugLog.log("Could not retrive Google Avertising Identifier.");
		}
		
		return advId;
	}

	String getAndroidIdHash()
	{
		String deviceId = "";

	    	try
		{
			deviceId = HashUtil.md5Hex(Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID));
	    	}
		catch (Exception e)
		{
			DebugLog.log("Could not retrive Google Avertising Identifier.");
		}
		
		return deviceId;
	}

	/**
	 * The ID is written back on every call, so a newly generated one is kept for later calls.
	 */
	String getStoredOrNewId()
	{
		String id = PrefsHelper.getString2(appContext, "KeyDeviceIdentifier");
		if(id == "")
		{
			id = HashUtil.generateId();
		}

		PrefsHelper.putString(appContext, "KeyDeviceIdentifier", id);
		return id;
	}
}
