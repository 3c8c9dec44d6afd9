package com.nornera.android.core.private_;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;

/**
 * Schedules recurring jobs with the AlarmManager. Each job is a broadcast to its receiver, told
 * apart by its id; the receiver and action of each id are remembered so isScheduled can find its
 * alarm.
 */
public class SdkJobScheduler {
    private static final String PREFS = "nornera_sdk_jobs";

    private final Context context;

    public SdkJobScheduler(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public boolean isScheduled(int id) {
        String receiver = prefs().getString(id + ".receiver", null);
        if (receiver == null) return false;
        Intent intent = new Intent(prefs().getString(id + ".action", null)).setClassName(context, receiver).setData(jobUri(id));
        return PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null;
    }

    public void schedule(ScheduledJob job) {
        Intent intent = job.getPayload() != null ? new Intent(job.getPayload()) : new Intent();
        intent.setClass(context, job.getReceiver()).setAction(job.getAction()).setData(jobUri(job.getId()));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, job.getId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long first = SystemClock.elapsedRealtime() + job.getInterval();
        if (job.getFlexInterval() > 0) {
            alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, first, job.getInterval(), pendingIntent);
        } else {
            alarms.setRepeating(AlarmManager.ELAPSED_REALTIME, first, job.getInterval(), pendingIntent);
        }
        prefs().edit().putString(job.getId() + ".receiver", job.getReceiver().getName())
                .putString(job.getId() + ".action", job.getAction()).apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Uri jobUri(int id) {
        return Uri.parse("nornera-job://" + id);
    }
}
