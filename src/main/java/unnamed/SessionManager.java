/*
 * Tracks usage sessions as a start and a last-seen timestamp, persisted in SharedPreferences so a
 * session left open by an earlier process is closed at the next construction. Starting a session
 * queues a UserCreationTask and closing one queues a VisitRecordTask; applyCommands runs these
 * against the user profile, but only once profile is set. A SessionPoller thread posts heartbeats
 * every five seconds, and on API 14 and above foreground and background events start and close
 * sessions. The methods call BackgroundTaskQueue.checkThread before touching state.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.ArrayList;
import java.util.Date;

public final class SessionManager {
    private SessionStore prefs;
    /**
     * Pending profile updates; they accumulate while profile is null, then run in insertion order
     * and are cleared.
     */
    private ArrayList commands = new ArrayList();
    /**
     * Session start in epoch milliseconds; null means no session is open, which the start, close
     * and heartbeat tasks check.
     */
    Long startTs;
    private Long lastTs;
    public UserProfile2 profile;
    private ActivityWatcher connectivity;
    boolean stopped = false;

    private Logger5 log;

    public SessionManager(SessionStore prefs, Context context) {
        log = Logger5.getRoot().forObject(this);
        this.prefs = prefs;
        BackgroundTaskQueue.getInstance().checkThread();
        log.debug("init");
        // -1 is the absent marker for both stored timestamps and maps to null.
        long start = this.prefs.prefs.getLong("heartbeat_start_ts", -1L);
        startTs = start == -1L ? null : Long.valueOf(start);
        long last = this.prefs.prefs.getLong("heartbeat_last_ts", -1L);
        lastTs = last != -1L ? Long.valueOf(last) : null;
        // Both values present means the last process ended with a session open; it is closed using
        // the stored last heartbeat as its end, before a fresh session starts.
        if (startTs != null && lastTs != null) {
            closeSession();
        }
        startSession();
        // The heartbeat thread keeps lastTs current every five seconds while a session is open.
        new BackgroundThread(new SessionPoller(this)).start();
        // Lifecycle tracking needs API 14; below that, sessions in this code start and close only
        // at construction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            connectivity = new ActivityWatcher(context);
            LifecycleHandler lifecycleHandler = new LifecycleHandler(this);
            BackgroundTaskQueue.getInstance().checkThread();
            connectivity.listeners.add(lifecycleHandler);
        }
    }

    final void startSession() {
        BackgroundTaskQueue.getInstance().checkThread();
        log.debug("start session");
        BackgroundTaskQueue.getInstance().checkThread();
        // Start and last-seen are both set to now and persisted, so a process that dies right away
        // still leaves a closable session.
        startTs = new Date().getTime();
        prefs.setStartTs(startTs);
        updateLastTs();
        commands.add(new UserCreationTask(this));
    }

    final void closeSession() {
        BackgroundTaskQueue.getInstance().checkThread();
        log.debug("close session");
        // Requires lastTs to be set; startSession always sets it through updateLastTs.
        long longValue = startTs;
        // Visit length is the millisecond gap from start to last heartbeat, cast to int; e.g.
        // start 1000 and last 6000 gives 5000.
        int length = (int) (lastTs - startTs);
        commands.add(new VisitRecordTask(this, longValue, length));
        BackgroundTaskQueue.getInstance().checkThread();
        // startTs is cleared before commands run, so later heartbeats no longer extend the closed
        // session.
        startTs = null;
        prefs.setStartTs(null);
        applyCommands();
    }

    final void updateLastTs() {
        BackgroundTaskQueue.getInstance().checkThread();
        lastTs = new Date().getTime();
        prefs.setLastTs(lastTs);
    }

    public final void applyCommands() {
        BackgroundTaskQueue.getInstance().checkThread();
        if (profile != null) {
            log.debug("apply commands");
            log.logKeyValue("count", Integer.valueOf(commands.size()));
            for (Runnable runnable : (ArrayList<Runnable>)commands) {
                runnable.run();
            }
            commands.clear();
        }
    }

    /**
     * Persists the two heartbeat timestamps in a private preferences file; a null argument removes
     * the key, and commit writes synchronously.
     */
    public static final class SessionStore {
        final SharedPreferences prefs;

        public SessionStore(Context context) {
            prefs = context.getSharedPreferences("android_sdk3", Context.MODE_PRIVATE);
        }

        public final void setStartTs(Long startTs) {
            SharedPreferences.Editor editor = prefs.edit();
            if (startTs == null) {
                editor.remove("heartbeat_start_ts");
            } else {
                editor.putLong("heartbeat_start_ts", startTs);
            }
            editor.commit();
        }

        public final void setLastTs(Long lastTs) {
            SharedPreferences.Editor editor = prefs.edit();
            if (lastTs == null) {
                editor.remove("heartbeat_last_ts");
            } else {
                editor.putLong("heartbeat_last_ts", lastTs);
            }
            editor.commit();
        }
    }
}
