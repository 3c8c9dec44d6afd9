package com.nornera.android.location.private_;

import com.nornera.android.core.CoreContext;
import com.nornera.android.core.private_.Clock;
import com.nornera.android.core.private_.ErrorReporter;

/** The location SDK's services, one of each per process, made on first use. */
final class ServiceRegistry {
    private static LocationAnalytics analytics;
    private static CellDetailsProvider cellDetailsProvider;
    private static Clock clock;
    private static LocationApplicationContext applicationContext;
    private static ConfigurableModels configurableModels;
    private static ErrorReporter errorReporter;
    private static LocationTracking locationTracking;
    private static GeofenceManager geofencing;

    private ServiceRegistry() {
    }

    static synchronized LocationAnalytics getAnalytics() {
        if (analytics == null) analytics = new LocationAnalytics();
        return analytics;
    }

    static synchronized CellDetailsProvider getCellDetailsProvider() {
        if (cellDetailsProvider == null) cellDetailsProvider = new CellDetailsProvider();
        return cellDetailsProvider;
    }

    static synchronized Clock getClock() {
        if (clock == null) clock = new Clock();
        return clock;
    }

    static synchronized void setApplicationContext(LocationApplicationContext context) {
        applicationContext = context;
    }

    /** The application context set by the main module is the context service. */
    static synchronized LocationApplicationContext getContextService() {
        return applicationContext;
    }

    static synchronized ConfigurableModels getConfigurableModels() {
        if (configurableModels == null) configurableModels = new ConfigurableModels();
        return configurableModels;
    }

    static synchronized ErrorReporter getErrorReporter() {
        if (errorReporter == null) errorReporter = new ErrorReporter();
        return errorReporter;
    }

    static synchronized LocationTracking getLocationTracking() {
        if (locationTracking == null) locationTracking = new LocationTracking(CoreContext.get());
        return locationTracking;
    }

    static synchronized GeofenceManager getGeofencing() {
        if (geofencing == null) geofencing = GeofenceManager.create(CoreContext.get(), null);
        return geofencing;
    }
}
