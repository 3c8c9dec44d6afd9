/*
 * Exposes the core SDK name and whether the InLocoOptions for a context select the development
 * environment.
 */
package com.nornera.android.location.private_;

import android.content.Context;

import com.nornera.android.core.CoreConfig;
import com.nornera.android.location.InLocoOptions;

public class LocationConfig
{
	public static final String SDK_NAME = CoreConfig.SDK_NAME;

	public static boolean isDevelopment(Context context)
	{
		return InLocoOptions.getInstance(context).isDevelopmentEnvironment();
	}
}
