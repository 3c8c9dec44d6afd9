/*
 * Keeps one process-wide ClientIdProvider, built lazily from a Context, replaced outright by
 * setInstance, or rebuilt with a location key by initialize.
 */
package com.nornera.android.location.private_;

import android.content.Context;

import com.nornera.android.core.private_.ClientIdProvider;

public class ClientIdStore
{
    /**
     * Volatile so the unlocked first check in getInstance sees a fully constructed provider.
     */
    private static volatile ClientIdProvider instance;

    public static ClientIdProvider getInstance(Context context)
    {
        if(instance == null)
        {
            synchronized(ClientIdStore.class)
            {
                if(instance == null)
                {
                    instance = new StoredClientIdProvider(context);
                }
            }
        }

        return instance;
    }

    public static void setInstance(ClientIdProvider customInstance)
    {
        synchronized(ClientIdStore.class)
        {
            instance = customInstance;
        }
    }

    public static void initialize(Context context, String locationKey)
    {
        synchronized(ClientIdStore.class)
        {
            instance = new StoredClientIdProvider(context, locationKey);
        }
    }
    
    public static String getClientId(Context context) {
        String clientId = getInstance(context).getClientId();
        
        // A null client id comes back as an empty string.
        return clientId != null ? clientId : "";
    }
}
