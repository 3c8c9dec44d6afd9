/*
 * Manages Google Play Services geofences for a location component: start reads the settings,
 * builds and connects a GoogleApiClient, and subscribes to AdActivityConfig events, whose request
 * type 1 adds and 2 removes geofences. Adds are grouped by initial trigger into one
 * GeofencingRequest each, all tied to the same PendingIntent; their results return through
 * AddResultCallback and AddResultTask, which count them down and call notifyAdded once. Removes go
 * by request id, or by the PendingIntent when no collection is given, and return through
 * RemoveResultCallback and RemoveResultTask to notifyRemoved. Connection is made on demand by
 * blocking for up to 20 seconds.
 */
package com.nornera.android.location.private_;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.SparseArray;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.nornera.android.core.CoreContext;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.util.CollectionUtils;
import com.nornera.android.core.util.FactoryRegistry;
import com.nornera.android.core.util.SparseArrayUtils;
import com.nornera.android.location.ComponentListener;
import com.nornera.android.location.EventSubscriber;
import com.nornera.android.location.FullscreenAdListener;
import com.nornera.android.location.LocationComponent;
import com.nornera.android.location.LocationErrors;
import com.nornera.android.location.geofencing.GeofenceIntents;
import com.nornera.android.location.geofencing.GeofenceUtils;
import com.nornera.android.location.geofencing.GeofencingSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GeofenceManager extends LocationComponent {
	private static final String TAG = LogTags.getTag(GeofenceManager.class);

    /**
     * 20 seconds, i.e. 20000 ms, the longest ensureConnected blocks waiting for the client.
     */
    private static final long CONNECTION_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(20);

	/**
	 * Set only in start(); until then it is false and the event listener ignores every
	 * AdActivityConfig.
	 */
	private boolean geofencingEnabled;
    private GoogleApiClient googleApiClient;
    /**
     * Every add request registers this same intent, which is what lets a remove with a null
     * collection drop all geofences at once.
     */
    private final PendingIntent pendingIntent;
    private EventSubscriber<AdActivityConfig> eventListener;

    /**
     * If a ComponentFactory is registered for GeofenceManager in FactoryRegistry it builds the
     * instance; otherwise the package constructor is used.
     */
    public static GeofenceManager create(Context context, ComponentListener listener) {
        ComponentFactory geofenceManagerBuilder =
                (ComponentFactory) FactoryRegistry.get(GeofenceManager.class);

        if (geofenceManagerBuilder == null) {
            return new GeofenceManager(context, listener);
        } else {
            return (GeofenceManager) geofenceManagerBuilder.create(context, listener);
        }
    }

    GeofenceManager(Context context, ComponentListener listener) {
        super(listener);
        // Must run before CoreContext.get() is used for the PendingIntent below.
        CoreContext.init(context);

        pendingIntent = GeofenceIntents.getPendingIntent(CoreContext.get());

        // Reads geofencingEnabled when each event arrives rather than when the listener is made,
        // so the value set by start() applies; request types other than 1 and 2 are ignored.
        eventListener = new EventSubscriber<AdActivityConfig>(this) {

            @Override
            public void onEvent(AdActivityConfig config) {

                if (!geofencingEnabled) {
                    return;
                }

                switch (config.getRequestType()) {

                    case 1:
                        addGeofences2(
                                config.getGeofences(),
                                config.getListener());
                        break;

                    case 2:
                        removeGeofences(
                                config.getGeofences(),
                                config.getListener());
                        break;
                }
            }
        };

    }

    /**
     * Starts the {@link GeofenceManager}, connecting the client when geofencing is enabled.
     */
    @Override
    public void start() {
        super.start();
        eventBus.register(this);
        geofencingEnabled = GeofencingSettings.isEnabled(CoreContext.get());
        // When disabled no client is built here; ensureConnected still builds one lazily if
        // removeGeofences runs, for example from clear().
        if (geofencingEnabled) {
            buildClient();
            ensureConnected();
        }
        eventBus.subscribe(AdActivityConfig.class, eventListener);
    }

    /**
     * Stops the {@link GeofenceManager}. Disconnects the client and unsubscribes from events.
     */
    @Override
    public void stop() {
        // The client field is kept, so a later ensureConnected reconnects the same client instead
        // of building a new one.
        disconnectClient();
        eventBus.unsubscribe(AdActivityConfig.class, eventListener);
        notifyStopped();
    }

    @Override
    public void release() {
        // no-op
    }

    @Override
    public void clear() {
        // A null listener means no result or error is reported.
        removeAllGeofences(null);
    }

    public void removeAllGeofences(FullscreenAdListener<AdActivityFactory> listener) {
        removeGeofences(null, listener);
    }

    /**
     * null geofences removes every geofence registered with pendingIntent; an empty collection
     * returns at once with no callback to the listener.
     */
    public void removeGeofences(Collection<GeofenceData> geofences, FullscreenAdListener<AdActivityFactory> listener) {
        if (!GeofencingSettings.isAllowed(CoreContext.get())) {
            if (listener != null) {
                eventBus.notifyError(LocationErrors.fromCode(LocationErrors.NOT_ALLOWED), Collections.singletonList(listener));
            }
            return;
        }

        if (geofences != null && geofences.isEmpty()) {
            return;
        }

        // On a failed connection the call ends without notifying the listener.
        if (!ensureConnected()) {
            return;
        }

        final PendingResult<Status> removeResult = createRemoveRequests(geofences);
        if (removeResult != null) {
            removeResult.setResultCallback(new RemoveResultCallback(this, geofences, listener));
        }
    }

    private PendingResult<Status> createRemoveRequests(Collection<GeofenceData> geofences) {
        if (geofences != null) {
            return LocationServices.GeofencingApi.removeGeofences(googleApiClient, GeofenceUtils.getRequestIds(geofences));
        } else {
            return LocationServices.GeofencingApi.removeGeofences(googleApiClient, pendingIntent);
        }
    }

    private void addGeofences2(final Collection<GeofenceData> geofences, final FullscreenAdListener<AdActivityFactory> listener) {
        if (!GeofencingSettings.isAllowed(CoreContext.get())) {
            eventBus.notifyError(LocationErrors.fromCode(LocationErrors.NOT_ALLOWED), Collections.singletonList(listener));
            return;
        }
        if (!ensureConnected()) {
            return;
        }

        final Collection<PendingResult<Status>> addResults = createAddRequests(geofences);
        // An empty collection yields no requests, so the listener gets neither result nor error.
        if (!addResults.isEmpty()) {
            awaitAddResults(geofences, listener, addResults);
        }
    }

    /**
     * Example: geofences with initial triggers 1, 1 and 4 go into two lists, of sizes 2 and 1, and
     * so become two requests and two pending results.
     */
    private Collection<PendingResult<Status>> createAddRequests(Collection<GeofenceData> geofences) {
        final Collection<PendingResult<Status>> pendingResults = new ArrayList<>();

        // Batch geofences to requests by initial trigger
        SparseArray<List<Geofence>> geofencesByTrigger = new SparseArray<>();
        for (GeofenceData geofenceData : geofences) {
            SparseArrayUtils.addToList(geofencesByTrigger,
                    geofenceData.getInitialTrigger(),
                    toGeofence(geofenceData));
        }

        for (int i = 0; i < geofencesByTrigger.size(); i++) {
            int trigger = geofencesByTrigger.keyAt(i);
            CollectionUtils.addIfNotNull(pendingResults,
                    requestAddGeofences(
                            geofencesByTrigger.get(trigger),
                            trigger));
        }

        return pendingResults;
    }

    private void awaitAddResults(Collection<GeofenceData> geofences, FullscreenAdListener<AdActivityFactory> listener, Collection<PendingResult<Status>> addResults) {
        // A one-element array gives all callbacks a shared, mutable count that starts at the
        // number of requests; AddResultTask decrements it and notifies when it reaches zero or on
        // the first failure.
        final int[] counter = {addResults.size()};
        for (final PendingResult<Status> addResult : addResults) {
            addResult.setResultCallback(new AddResultCallback(this, counter, geofences, listener));
        }
    }

    /**
     * The result carries the geofences in an AdActivityFactory tagged 1, matching the add request
     * type; failures report LocationErrors.requestFailed(). A null listener silences both.
     */
    void notifyAdded(Collection<GeofenceData> geofences, FullscreenAdListener<AdActivityFactory> listener, boolean isSuccess) {
        if (listener != null) {
            if (isSuccess) {
                eventBus.notifyResult(new AdActivityFactory(1, geofences), Collections.singletonList(listener));
            } else {
                eventBus.notifyError(LocationErrors.requestFailed(), Collections.singletonList(listener));
            }
        }
    }

    /**
     * Same as notifyAdded but tags the result 2, the remove request type.
     */
    final void notifyRemoved(Collection<GeofenceData> geofences, FullscreenAdListener<AdActivityFactory> listener, boolean isSuccess) {
        if (listener != null) {
            if (isSuccess) {
                eventBus.notifyResult(new AdActivityFactory(2, geofences), Collections.singletonList(listener));
            } else {
                eventBus.notifyError(LocationErrors.requestFailed(), Collections.singletonList(listener));
            }
        }
    }

    /**
     * Builds the client on first use, then blocks the calling thread for up to
     * CONNECTION_TIMEOUT_MS if not yet connected; returns whether the connection succeeded rather
     * than throwing on timeout.
     */
    private boolean ensureConnected() {
        if (googleApiClient == null) {
            buildClient();
        }
        if (!isConnected()) {
            googleApiClient.blockingConnect(CONNECTION_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        }

        return isConnected();
    }

    /**
     * Requires googleApiClient to be built; callers reach it through ensureConnected, which builds
     * it first.
     */
    protected boolean isConnected() {
        return googleApiClient.isConnected();
    }

    private void disconnectClient() {
        // The client is built only when first needed, so it may be null here.
        if (googleApiClient != null && (googleApiClient.isConnected() || googleApiClient.isConnecting())) {
            googleApiClient.disconnect();
        }
    }

    /**
     * Requests the given geofences with the initial trigger using the Google Play Services API client.
     *
     * @param geofences List of Geofence
     * @param trigger   Initial trigger
     * @return The pending result of the request, or null if there are no geofences.
     */
    private PendingResult<Status> requestAddGeofences(List<Geofence> geofences, int trigger) {
        // An empty list gives null, so createAddRequests adds no pending result for it.
        if (geofences.size() > 0) {
            final GeofencingRequest request = new GeofencingRequest.Builder()
                    .addGeofences(geofences)
                    .setInitialTrigger(trigger)
                    .build();

            return LocationServices.GeofencingApi.addGeofences(googleApiClient, request, pendingIntent);
        }

        return null;
    }

    private Geofence toGeofence(GeofenceData geofenceData) {
        // initialTrigger is not set here; it goes on the GeofencingRequest in requestAddGeofences.
        Geofence.Builder builder = new Geofence.Builder()
                .setRequestId(geofenceData.getRequestId());

        if (geofenceData.getTransitionTypes() != null) {
            builder.setTransitionTypes(geofenceData.getTransitionTypes());
        }

        if (geofenceData.getLatitude() != null && geofenceData.getLongitude() != null && geofenceData.getRadius() != null) {
            // The region is set only when latitude, longitude and radius are all present; radius
            // is narrowed to float as the Geofence builder takes.
            builder.setCircularRegion(geofenceData.getLatitude(), geofenceData.getLongitude(), geofenceData.getRadius().floatValue());
        }

        if (geofenceData.getLoiteringDelay() != null) {
            builder.setLoiteringDelay(geofenceData.getLoiteringDelay());
        }

        if (geofenceData.getExpirationDuration() != null) {
            // Converts the stored elapsed-realtime moment into the time remaining from now; a
            // stored 500000 with 200000 elapsed gives 300000 ms.
            builder.setExpirationDuration(geofenceData.getExpirationDuration() - SystemClock.elapsedRealtime());
        }

        if (geofenceData.getNotificationResponsiveness() != null) {
            builder.setNotificationResponsiveness(geofenceData.getNotificationResponsiveness());
        }

        return builder.build();
    }

    private void buildClient() {
        // The callbacks do nothing; connection state is read afterwards through isConnected() in
        // ensureConnected.
        final GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {}
        };

        final GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle bundle) {}

            @Override
            public void onConnectionSuspended(int i) {}
        };

        // Assigns a new client on each call; start() calls this whenever geofencing is enabled,
        // while ensureConnected calls it only when none exists.
        googleApiClient = new GoogleApiClient.Builder(CoreContext.get())
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(onConnectionFailedListener)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Reads the geofence transition data that Play Services puts into intents sent through
     * pendingIntent.
     */
    public static GeofencingEvent getGeofencingEvent(Intent intent) {
        return GeofencingEvent.fromIntent(intent);
    }
}
