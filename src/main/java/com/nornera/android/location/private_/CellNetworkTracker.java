/*
 * Follows the device's active network and nearby cell towers, turning connectivity broadcasts and
 * the refresh and stop calls into NetworkState and CellScan objects that go both to the dispatcher
 * inherited from SensorTracker and to the analytics service. start must run first: it fetches the
 * ConnectivityManager and registers the broadcast receiver on the dispatcher's worker handler, and
 * until then getActiveNetwork returns null. Every state change passes through applyState, which
 * compares against currentState so repeats are dropped, while cell scans are published on each
 * refresh and stop without that check. The registered flag lets stop and release both be called
 * without unregistering the receiver twice.
 */
package com.nornera.android.location.private_;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import com.nornera.android.core.CoreContext;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.util.Validator;
import com.nornera.android.location.SensorDispatcher;
import com.nornera.android.location.SensorTracker;

import java.util.Collection;
import java.util.HashSet;

public class CellNetworkTracker
        extends SensorTracker
{

    /* Variables --------------------------------------------------------------------------------- */

    private static final String LOG_TAG = LogTags.getTag(CellNetworkTracker.class);

    /**
     * Created once in the constructor so the same instance is passed to both registerReceiver and
     * unregisterReceiver; Android matches receivers by instance when unregistering.
     */
    ConnectivityReceiver receiver;
    private ConnectivityManager connectivityManager;

    private LocationAnalytics analytics;
    /**
     * Set after registration and cleared after unregistration; unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered, so the check in
     * unregisterConnectivityReceiver depends on this flag.
     */
    private boolean registered;

    private CellDetailsProvider cellDetails;

    /**
     * Last state that was dispatched, or null before the first one; applyState compares new states
     * to it and fallbackState reads its type.
     */
    @com.nornera.android.core.private_.Nullable
    private NetworkState currentState;

    /* Constructor ------------------------------------------------------------------------------- */

    public CellNetworkTracker(Context context, SensorDispatcher networkTracker)
    {
        super(networkTracker);
        // Initialized here because every later method reaches the Context through
        // CoreContext.get().
        CoreContext.init(context);
        this.receiver = new ConnectivityReceiver();
        this.analytics = ServiceRegistry.getAnalytics();
        this.cellDetails = ServiceRegistry.getCellDetailsProvider();
    }

    /* Public methods ---------------------------------------------------------------------------- */

    @Override
    public void start()
    {
        super.start();
        // Fetched in start rather than the constructor, so a refresh before start finds no active
        // network.
        this.connectivityManager = (ConnectivityManager) CoreContext.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        registerConnectivityReceiver();
    }

    @Override
    public void refresh()
    {
        scanCells();
        // Cells are scanned and published first; the network state is then rebuilt and dispatched
        // only if it differs from currentState.
        applyState(createState(getActiveNetwork()));
    }

    @Override
    public void stop()
    {
        // One last cell scan is published before the receiver is unregistered and listeners are
        // told the tracker stopped.
        scanCells();
        unregisterConnectivityReceiver();
        notifyStopped();
    }

    @Override
    public void release()
    {
        // Unlike stop, only unregisters: no final scan and no notifyStopped call.
        unregisterConnectivityReceiver();
    }

    /* Private methods --------------------------------------------------------------------------- */

    private void registerConnectivityReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Passing the worker's handler makes onReceive run on that worker's thread instead of the
        // main thread.
        CoreContext.get().registerReceiver(receiver, filter, "", dispatcher.getWorker(this).getHandler());
        registered = true;
    }

    private void unregisterConnectivityReceiver()
    {
        if(registered)
        {
            CoreContext.get().unregisterReceiver(receiver);
            registered = false;
        }
    }

    protected NetworkInfo getActiveNetwork()
    {
        if(connectivityManager != null)
        {
            return connectivityManager.getActiveNetworkInfo();
        } else
        {
            return null;
        }
    }

    private NetworkState createState(NetworkInfo networkInfo)
    {
        // For type 2 the carrier and signal strength come from the cell-details provider, staying
        // null and 0 when it returns nothing; for type 3 the NetworkInfo subtype name takes the
        // carrier position and the signal level comes from TelephonyProfile; any other type keeps
        // only type and subtype.
        int type = NetworkState.typeOf(networkInfo);
        int subtype = NetworkState.subtypeOf(networkInfo);
        Context context = CoreContext.get();

        NetworkState state;
        if(type == 2)
        {

            String carrier = null;
            int signalStrength = 0;
            CellDetails cellDetail = cellDetails.getCellDetails();
            if(cellDetail != null)
            {
                carrier = cellDetail.getCarrier();
                signalStrength = cellDetail.getSignalStrength();
            }
            state = NetworkState.createDetailed(subtype, carrier, signalStrength);

        } else if(type == 3)
        {

            state = NetworkState.createDetailed(subtype, networkInfo.getSubtypeName(), com.nornera.android.core.profile.TelephonyProfile.getSignalLevel((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)));

        } else
        {
            state = NetworkState.create(type, subtype);
        }

        return state;
    }

    private void applyState(NetworkState newState)
    {
        // A null state or one equal to currentState is dropped, so nothing is dispatched or
        // tracked twice in a row; the timestamp is set only on states that pass.
        if(newState != null && !newState.equals(currentState))
        {
            newState.setTimestamp(ServiceRegistry.getClock().now());
            currentState = newState;
            dispatcher.dispatchNetworkState(newState);
            analytics.trackNetworkState(newState);
        }
    }

    private void publishCells(CellScan state)
    {
        if(state != null)
        {
            dispatcher.dispatchCellScan(state);
            analytics.trackCells(state.getCells());
        }
    }

    private NetworkState fallbackState()
    {
        // Example: with no current state, currentType counts as 1, so subtype 5 is used with the
        // default type; if the default type is 1 and the last state had type 2, the result is
        // create(2, 7).
        int type = new NetworkState().getType();
        int currentType = currentState != null ? currentState.getType() : 1;

        int subtype;
        if(type != 1 || currentType == 1)
        {
            subtype = 5;
        } else
        {
            // no connectivity now, so the last known type is reported
            type = currentType;
            subtype = 7;
        }

        return NetworkState.create(type, subtype);
    }

    @SuppressLint("ObsoleteSdkInt")
    private void scanCells()
    {
        // Any exception from checking, collecting or publishing is swallowed, so refresh and stop
        // always go on to their next step.
        try {
            if(canScanCells())
        {
                Collection<CellData> cells = collectCellInfos();
                if(cells != null && !cells.isEmpty())
                {
                    publishCells(new CellScan(cells));
                }
            }
        } catch (Exception e)
        {
            // failures while scanning are ignored
        }
    }

    @SuppressLint({"NewApi", "MissingPermission"})
    protected Collection<CellData> collectCellInfos() throws Exception
    {
        // A HashSet, so cells that CellData.equals treats as the same are kept once; any exception
        // thrown while reading cells reaches scanCells.
        Collection<CellData> collectedCellInfo = new HashSet<>();
        final TelephonyManager telephonyManager = (TelephonyManager) CoreContext.get().getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager != null)
        {
            for(CellInfo cellInfo : telephonyManager.getAllCellInfo())
            {
                CellData cell;
                if(cellInfo instanceof CellInfoGsm)
                {
                    cell = new CellData((CellInfoGsm) cellInfo);
                } else if(cellInfo instanceof CellInfoLte){
                        cell = new CellData((CellInfoLte)cellInfo);
                } else if(cellInfo instanceof CellInfoWcdma){
                        cell = new CellData((CellInfoWcdma)cellInfo);
                } else
                {
                    // A cell of any other kind, such as CDMA, is skipped.
                    continue;
                }
                if(cell.isValid())
                {
                    collectedCellInfo.add(cell);
                }
            }
        }
        return collectedCellInfo;
    }

    private boolean hasLocationPermission()
    {
        return Validator.isPermissionEnabled(CoreContext.get(), Manifest.permission.ACCESS_COARSE_LOCATION)
                || Validator.isPermissionEnabled(CoreContext.get(), Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @SuppressLint("ObsoleteSdkInt")
    protected boolean canScanCells()
    {
        // Scanning needs API level 17 or higher and either coarse or fine location permission;
        // otherwise scanCells publishes nothing.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && hasLocationPermission();
    }

    /* Inner classes ----------------------------------------------------------------------------- */

    class ConnectivityReceiver
            extends BroadcastReceiver
    {
        public ConnectivityReceiver()
        {

        }

        @Override
        public void onReceive(Context context, final Intent intent)
        {
            // The work is posted to the dispatcher rather than done inline; intent is final so the
            // Runnable can read it.
            dispatcher.post(CellNetworkTracker.this, new Runnable()
            {
                @Override
                public void run()
                {
                    if(intent != null)
                    {
                        NetworkState state = null;
                        NetworkInfo networkInfo = getActiveNetwork();
                        // With an active network the state is built from it; without one, only a
                        // broadcast flagged as no connectivity yields the fallback state, and any
                        // other broadcast changes nothing.
                        if(networkInfo != null)
                        {
                            state = createState(networkInfo);
                        } else
                        {
                            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                            if(noConnectivity)
                            {
                                state = fallbackState();
                            }
                        }

                        if(state != null)
                        {
                            applyState(state);
                        }
                    }
                }
            });
        }
    }
}
