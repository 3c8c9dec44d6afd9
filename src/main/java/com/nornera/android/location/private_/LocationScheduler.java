/*
 * Schedules one repeating daily job through SdkJobScheduler whose payload is a geofence intent for
 * a fixed action and whose receiver is LocationReceiver, skipping the call when a job with the
 * same id already exists.
 */
package com.nornera.android.location.private_;

import android.content.Context;

import com.nornera.android.core.CoreContext;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.private_.ScheduledJob;
import com.nornera.android.core.private_.SdkJobScheduler;
import com.nornera.android.location.LocationReceiver;
import com.nornera.android.location.geofencing.GeofenceIntents;

import java.util.concurrent.TimeUnit;

public class LocationScheduler
        implements ScheduleTask
{
    /* Constants --------------------------------------------------------------------------------- */

    private static final String LOG_TAG = LogTags.getTag(LocationScheduler.class);

    /**
     * 86,400,000 milliseconds, used as both the repeat interval and the flex interval.
     */
    static final long ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1);

    /* Variables --------------------------------------------------------------------------------- */

    private SdkJobScheduler jobScheduler;

    /* Constructor ------------------------------------------------------------------------------- */

    public LocationScheduler(Context context, SdkJobScheduler jobScheduler)
    {
        // CoreContext is initialized before any schedule call.
        CoreContext.init(context);
        this.jobScheduler = jobScheduler;
    }

    @Override
    public void schedule()
    {
        // The id 22 is the key that isScheduled checks below, and the action string is used both
        // for the job and for the geofence payload, so each pair must be changed together.
        final ScheduledJob task = new ScheduledJob.Builder()
                .setId(22)
                .setAction("com.nornera.android.location.MSY0AJP77I4S62CTELCR")
                .setPayload(GeofenceIntents.forAction("com.nornera.android.location.MSY0AJP77I4S62CTELCR"))
                .setInterval(ONE_DAY_MILLIS)
                .setFlexInterval(ONE_DAY_MILLIS)
                .setReceiver(LocationReceiver.class)
                .build();

        // the job is only scheduled once
        if(!jobScheduler.isScheduled(22))
        {
            jobScheduler.schedule(task);
        }
    }
}
