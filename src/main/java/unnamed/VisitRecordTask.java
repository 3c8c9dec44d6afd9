/*
 * Runnable queued on each session close that appends the session's start time and length to the
 * profile's visit_timestamps and visit_lengths arrays, keeping only the five most recent of each.
 * It needs session.profile to be set, which applyCommands ensures before running it.
 */
package unnamed;

import java.util.Arrays;

final class VisitRecordTask implements Runnable {
    private SessionManager session;
    private long startTime;
    private int length;

    @Override
    public final void run() {
        BackgroundTaskQueue.getInstance().checkThread();
        UserProfile2 profile = session.profile;
        Long[] visitTimestamps = profile.getVisitTimestamps();
        // The array grows by one and is trimmed from the front; e.g. existing [t1..t5] plus t6
        // becomes [t2..t6].
        Long[] copy = Arrays.copyOf(visitTimestamps, visitTimestamps.length + 1);
        copy[visitTimestamps.length] = startTime;
        if (copy.length > 5) {
            copy = Arrays.copyOfRange(copy, copy.length - 5, copy.length);
        }
        profile.store.putArray("visit_timestamps", copy);
        UserProfile2 profile2 = session.profile;
        int length = this.length;
        Integer[] visitLengths = profile2.getVisitLengths();
        // Lengths follow the same append-and-trim rule, so both arrays stay index-aligned while
        // their stored lengths match.
        Integer[] lengthsCopy = Arrays.copyOf(visitLengths, visitLengths.length + 1);
        lengthsCopy[visitLengths.length] = length;
        if (lengthsCopy.length > 5) {
            lengthsCopy = Arrays.copyOfRange(lengthsCopy, lengthsCopy.length - 5, lengthsCopy.length);
        }
        profile2.store.putArray("visit_lengths", lengthsCopy);
    }

    VisitRecordTask(SessionManager sessionManager, long startTime, int length) {
        this.session = sessionManager;
        this.startTime = startTime;
        this.length = length;
    }
}
