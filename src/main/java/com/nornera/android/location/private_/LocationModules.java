/*
 * Defines the startup modules of the location SDK as a fixed dependency graph built in static
 * initializers, and lists them in ALL_MODULES in the same order. Static fields initialize in
 * textual order, so each module may only depend on modules declared above it. The main module
 * prepares the core context, client id, database, resources and the request and application
 * contexts, and aborts SDK_MODULE and the core main module if no credentials exist; the later
 * modules start configuration, error upload, analytics, location tracking, geofencing and finally
 * the core services. Every module reads InLocoOptions as its parameters, and isEnabled ties every
 * module to SDK_MODULE.
 */
package com.nornera.android.location.private_;

import android.content.Context;

import com.nornera.android.core.CoreConfig;
import com.nornera.android.core.CoreContext;
import com.nornera.android.core.Module;
import com.nornera.android.core.log.DevLogger;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.private_.RequestContext;
import com.nornera.android.core.private_.SdkDatabase;
import com.nornera.android.core.util.Validator;
import com.nornera.android.location.InLocoOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationModules
{
    /**
     * Tag under which onError reports module errors.
     */
    private static final String LOG_TAG = LogTags.getTag(LocationModules.class);

    /**
     * Main Module, responsible for the basic definitions. No dependencies
     */
    public static final LocationModule MAIN_MODULE = createMainModule();

    /**
     * Configurable model, depends exclusively on MAIN_MODULE
     */

    public static final LocationModule CONFIGURABLE_MODULE = createConfigurableModule(MAIN_MODULE);

    /**
     * Error upload module, depends on MAIN_MODULE and CONFIGURABLE_MODULE
     */
    public static final LocationModule ERROR_UPLOAD_MODULE = createErrorUploadModule(MAIN_MODULE, CONFIGURABLE_MODULE);

    /**
     * Base analytics module, depends on MAIN_MODULE and CONFIGURABLE_MODULE
     */
    public static final LocationModule ANALYTICS_MODULE = createAnalyticsModule(MAIN_MODULE, CONFIGURABLE_MODULE);

    /**
     * Location module, depends on the main, configurable, error upload and analytics modules
     */
    public static final LocationModule LOCATION_MODULE = createLocationModule(MAIN_MODULE, CONFIGURABLE_MODULE, ERROR_UPLOAD_MODULE, ANALYTICS_MODULE);

    /**
     * Geofencing module, depends on MAIN_MODULE, LOCATION_MODULE and ERROR_UPLOAD_MODULE
     */
    public static final LocationModule GEOFENCING_MODULE = createGeofencingModule(MAIN_MODULE, LOCATION_MODULE, ERROR_UPLOAD_MODULE);

    /**
     * SDK module, depends on all other modules
     */
    public static final LocationModule SDK_MODULE = createSdkModule(MAIN_MODULE, CONFIGURABLE_MODULE, ERROR_UPLOAD_MODULE, ANALYTICS_MODULE, LOCATION_MODULE, GEOFENCING_MODULE);

    //Combines all modules into a default list
    public final static List<LocationModule> ALL_MODULES = new ArrayList<>(Arrays.asList(MAIN_MODULE, CONFIGURABLE_MODULE, ERROR_UPLOAD_MODULE, ANALYTICS_MODULE, LOCATION_MODULE, GEOFENCING_MODULE, SDK_MODULE));

    /**
     * Overrides setUp where all other modules override execute; the params argument is cast to
     * InLocoOptions, which LocationModule.start supplies.
     */
    private static LocationModule createMainModule(LocationModule... dependencies)
    {
        return new LocationModule("Location - Main", dependencies)
        {
            @Override
            public final void setUp(Context context, Object params)
            {
                initialize(context, (InLocoOptions)params);
            }

            protected final void initialize(final Context context, InLocoOptions options)
            {
                //Initializes the Core
                CoreContext.init(context);
                // Logging is switched on or off from the options right after the core context
                // exists, before the running message is logged.
                CoreConfig.setLogEnabled(options.isLogEnabled());
                DevLogger.i(context, "Acme Location 3.4.0 is running");

                //Sets the Application Location Parameters
                ClientIdStore.initialize(context, options.getLocationKey());

                //Initializes the database service
                SdkDatabase.init(context, LocationSdkInfo.VERSION_CODE);

                //Resources
                SdkResources.init(context);
                SdkResources.load();

                //Gathers the context information, builds the application context and starts its service
                ContextInfo contextInfo = new ContextInfoCollector(context).collect();

                // buildParams reads the client id through ClientIdStore, so
                // ClientIdStore.initialize above must run before this builder.
                RequestContext params = new RequestContext.Builder()
                        .setContext(context)
                        .setDeviceInfo(contextInfo.getDeviceInfo())
                        .setParams(buildParams(context, options))
                        .setSdkInfo(LocationSdkInfo.create())
                        .build();
                // Built from the same context and options plus the request context just assembled.
                LocationApplicationContext applicationContext = new LocationApplicationContext(context, options, params);
                // The application context is registered in ServiceRegistry before the context
                // service is fetched and started.
                ServiceRegistry.setApplicationContext(applicationContext);
                ServiceRegistry.getContextService().start();

                //Aborts the modules if no id/secret were found
                if(!SdkResources.hasCredentials(CoreContext.get()))
                {
                    // Missing credentials do not throw: setup returns normally after aborting
                    // SDK_MODULE and the core main module, the same pair onError aborts.
                    DevLogger.e("Error: InLoco.init called without any id or secret");
                    SDK_MODULE.abort();
                    CoreConfig.Modules.MAIN.abort();
                }
            }

            @Override
            public final void onError(Throwable throwable)
            {
                // super.onError is LocationModule.onError, so the error is also reported with
                // SDK_MODULE before the two aborts.
                super.onError(throwable);
                SDK_MODULE.abort();
                CoreConfig.Modules.MAIN.abort();
            }
        };
    }

    private static LocationModule createConfigurableModule(LocationModule... dependencies)
    {
        return new LocationModule("Location - Configurable Models", dependencies)
        {
            @Override
            public final void execute(Context context, Object params)
            {
                configure(context, (InLocoOptions)params);
            }

            protected final void configure(final Context context, InLocoOptions options)
            {
                //Signals the Configurable models to init the system
                ServiceRegistry.getConfigurableModels().init(null);
            }
        };
    }

    private static LocationModule createErrorUploadModule(LocationModule... dependencies)
    {
        return new LocationModule("Location - Error Upload", dependencies)
        {
            @Override
            public final void execute(Context context, Object params)
            {
                uploadErrors(context, (InLocoOptions)params);
            }

            protected final void uploadErrors(final Context context, InLocoOptions options)
            {
                // The core error-upload module is launched before stored errors are uploaded.
                CoreConfig.Modules.ERROR_UPLOAD.launch();
                ServiceRegistry.getErrorReporter().upload();
            }
        };
    }

    private static LocationModule createAnalyticsModule(LocationModule... dependencies)
    {
        return new LocationModule("Location - Analytics", dependencies)
        {
            @Override
            public final void execute(Context context, Object params)
            {
                startAnalytics(context, (InLocoOptions)params);
            }

            protected final void startAnalytics(Context context, InLocoOptions options)
            {
                ServiceRegistry.getAnalytics().start();
            }
        };
    }

    private static LocationModule createLocationModule(LocationModule... dependencies)
    {
        return new LocationModule("Location - Location", dependencies)
        {
            @Override
            public final void execute(Context context, Object params)
            {
                startLocation(context, (InLocoOptions)params);
            }

            protected final void startLocation(Context context, InLocoOptions options)
            {
                // Tracking is only prepared here; SDK_MODULE enables it later under the same
                // option.
                if(options.isLocationTrackingEnabled())
                {
                    ServiceRegistry.getLocationTracking().prepare();
                }
            }
        };
    }

    private static LocationModule createGeofencingModule(LocationModule... dependencies)
    {
        return new LocationModule("Location - Geofencing", dependencies)
        {
            @Override
            public final void execute(Context context, Object params)
            {
                startGeofencing(context, (InLocoOptions)params);
            }

            protected final void startGeofencing(Context context, InLocoOptions options)
            {
                // Geofencing starts only when Validator.clientId accepts the stored provider and
                // location tracking is enabled.
                if(Validator.clientId(ClientIdStore.getInstance(CoreContext.get())))
                {
                    if(options.isLocationTrackingEnabled())
                    {
                        ServiceRegistry.getGeofencing().start();
                    }
                }
            }
        };
    }

    private static LocationModule createSdkModule(LocationModule... dependencies)
    {
        return new LocationModule("Location - Sdk", dependencies)
        {
            @Override
            public final void execute(Context context, Object params)
            {
                startSdk(context, (InLocoOptions)params);
            }

            protected final void startSdk(Context context, InLocoOptions options)
            {
                // Core services and jobs launch before tracking is enabled, and the core main
                // module launches last, after all location work; the main module aborts this same
                // core module on failure.
                CoreConfig.Modules.SERVICES.launch();
                CoreConfig.Modules.JOBS.launch();

                //Enables the Location Tracking
                if(options.isLocationTrackingEnabled())
                {
                    ServiceRegistry.getLocationTracking().enable();
                } else
                {
                    // With tracking off, only a development log line is written.
                    DevLogger.i(context, "In order to have location updates, enable Background Location Tracking");
                }

                CoreConfig.Modules.MAIN.launch();
            }
        };
    }

    private static Map<String, Serializable> buildParams(Context context, InLocoOptions options){
        // Two entries: location_app_id, which is an empty string when the provider has no id, and
        // dev, the development flag boxed as a Boolean.
        Map<String, Serializable> map = new HashMap<>();
        map.put("location_app_id", ClientIdStore.getClientId(context));
        map.put("dev", options.isDevelopmentEnvironment());

        return map;
    }


    /**
     * Binds Module to InLocoOptions and adds the rules shared by every location module.
     */
    public static class LocationModule extends Module<InLocoOptions>
    {
        public LocationModule(String name, LocationModule... dependencies)
        {
            super(name, dependencies);
        }

        public void start(Context context)
        {
            // Options are fetched from InLocoOptions.getInstance, so callers need only a Context.
            super.start(context, InLocoOptions.getInstance(context));
        }

        @Override
        public boolean isEnabled()
        {
            // SDK_MODULE uses the base rule alone; every other module also requires SDK_MODULE to
            // be enabled, so anything that disables SDK_MODULE disables them all.
            if(this.equals(SDK_MODULE))
            {
                return super.isEnabled();
            }
            return super.isEnabled() && SDK_MODULE.isEnabled();
        }

        @Override
        public void onError(Throwable throwable)
        {
            super.onError(throwable);
            // After the base handling each error goes to the error reporter under this class's log
            // tag, together with SDK_MODULE.
            ServiceRegistry.getErrorReporter().report(LOG_TAG, throwable, SDK_MODULE);
        }
    }
}
