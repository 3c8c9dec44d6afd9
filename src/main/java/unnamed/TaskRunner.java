package unnamed;

import android.os.AsyncTask;

/**
 * Runs fire-and-forget tasks off the calling thread.
 */
public final class TaskRunner {

    private TaskRunner() {
    }

    public static void run(Runnable task) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
    }
}
