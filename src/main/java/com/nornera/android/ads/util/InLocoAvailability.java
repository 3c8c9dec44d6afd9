/*
 * Checks once whether the named location class can be loaded, caches the answer, and combines it
 * with a geofencing check.
 */
package com.nornera.android.ads.util;

import android.content.Context;

import com.nornera.android.core.util.ClassUtils;
import com.nornera.android.location.InLocoPrivate;

public class InLocoAvailability
{

    /**
     * A null value means not yet checked; once set it is never reset.
     */
    private static Boolean inLocoAvailable;

    public synchronized static boolean isInLocoAvailable()
    {
        if (null == inLocoAvailable)
        {
            try
            {
                inLocoAvailable = ClassUtils.isClassAvailable("com.nornera.android.location.InLoco");
            }
            catch (Exception e)
            {
                // A failing check is cached as false, so it is not retried.
                inLocoAvailable = false;
            }
        }
        return inLocoAvailable;
    }

    public static boolean isGeofencingAvailable(Context context)
    {
        // Short-circuiting keeps InLocoPrivate from being touched when the class is unavailable.
        return isInLocoAvailable() && InLocoPrivate.Geofencing.isAvailable(context);
    }
}
