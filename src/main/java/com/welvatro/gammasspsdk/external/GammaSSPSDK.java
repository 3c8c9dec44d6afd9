package com.welvatro.gammasspsdk.external;

import android.content.Context;

import com.welvatro.gammasspsdk.internal.DeviceIdProvider;
import com.welvatro.gammasspsdk.internal.DeviceInfo;

// Main SDK Class to initialize the SDK
public class GammaSSPSDK
{
   public final static String SDK_VERSION = "1.0";
   static boolean initialized; //If SDK initialized
   static boolean testMode; //For test mode
   static Context appContext; //Application Context

   // Enabling Test mode
   public static void enableTestMode() {
       testMode = true;
   }

   //Get the applications context
   public static Context getContext() {
       return appContext;
   }

   //Initialize the SDK
   public static boolean initializeSDK(Context context)
   {
       try {
           appContext = context.getApplicationContext();
           //Initializing device information class
           DeviceInfo.getInstance(context);
           //Initializing Ad ID provider
           DeviceIdProvider.getInstance(context);
           initialized = true;
           return true;
       } catch (Exception ex) {
           return false;
       }
   }

    //To check if SDK is initialized
   public static boolean isInitialized() {
        return initialized;
    }

   // Check if test mode is Enabled
    public static boolean isTestMode() {
        return testMode;
    }
}
