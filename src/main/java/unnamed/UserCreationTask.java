/*
 * Runnable queued at each session start that stores the current time as user_creation_time, but
 * only while the profile has no value yet. It needs session.profile to be set, which applyCommands
 * ensures before running it.
 */
package unnamed;

import java.util.Date;

final class UserCreationTask implements Runnable {
    private SessionManager session;

    @Override
    public final void run() {
        BackgroundTaskQueue.getInstance().checkThread();
        if (session.profile.getUserCreationTime() == null) {
            UserProfile2 profile = session.profile;
            long time = new Date().getTime();
            profile.store.putObject("user_creation_time", Long.valueOf(time));
        }
    }

    UserCreationTask(SessionManager sessionManager) {
        this.session = sessionManager;
    }
}
