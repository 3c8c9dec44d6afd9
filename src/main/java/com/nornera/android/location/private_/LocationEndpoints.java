/*
 * Holds the fixed server endpoints the location code talks to: configuration, geofences, single
 * and bulk visit notification, and analytics. The two notify getters hand out copies of their
 * constants, while the other three return the shared instances themselves.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.Endpoint;

public class LocationEndpoints
{

    /* Constants --------------------------------------------------------------------------------- */

    private static final String BASE_URL = "https://ads.example/api/v3";

    private static final Endpoint CONFIG_URL = Endpoint.of("https://sdk.example/v3/location_config");
    /**
     * The only endpoint built from BASE_URL by appending a path.
     */
    private static final Endpoint GEOFENCES_URL = Endpoint.of(BASE_URL + "/geofences");
    private static final Endpoint NOTIFY_URL = Endpoint.of("https://visits.example/v2/notify");
    private static final Endpoint NOTIFY_BULK_URL = Endpoint.of("https://visits.example/v2/notify/bulk");
    private static final Endpoint ANALYTICS_URL = Endpoint.of("https://sdk-analytics.example/location/v1");

    /* Getters/Setters --------------------------------------------------------------------------- */

    public static Endpoint getConfigEndpoint()
    {
        return CONFIG_URL;
    }

    public static Endpoint getGeofencesEndpoint()
    {
        return GEOFENCES_URL;
    }

    public static Endpoint getNotifyEndpoint()
    {
        return NOTIFY_URL.copy();
    }

    public static Endpoint getNotifyBulkEndpoint()
    {
        return NOTIFY_BULK_URL.copy();
    }

    public static Endpoint getAnalyticsEndpoint()
    {
        return ANALYTICS_URL;
    }
}
