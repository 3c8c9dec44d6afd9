/*
 * Prints a message to standard output with a "[GammaLog] " prefix, but only while GammaSSPSDK
 * reports test mode.
 */
package com.welvatro.gammasspsdk.internal;

import com.welvatro.gammasspsdk.external.GammaSSPSDK;

public class DebugLog {

	public static void log(String message)
	{
    		if(GammaSSPSDK.isTestMode())
    		{
    			try
			{
    				System.out.println("[GammaLog] " + message);
    			}
    			catch(Exception ex)
			{
    			}
    		}
	}
}
