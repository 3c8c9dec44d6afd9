/*
 * Sets a FlowSetupTask built from this runnable as the user-agent loader's onLoaded hook, then
 * loads the user agent on the main thread: directly when already there, otherwise by posting a
 * UserAgentTask to a Handler on the main looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

final class MainThreadRunnable implements Runnable {
    final SdkCore callback;
    final UserAgentLoader holder;
    final ProgressReporter reporter;
    final Runnable task;

    @Override
    public final void run() {
        UserAgentLoader loader = this.holder;

        final UserAgentLoader loader2 = loader;
        loader2.onLoaded = new FlowSetupTask(this);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loader2.loadUserAgent();
        } else {
            new Handler(Looper.getMainLooper()).post(new UserAgentTask(loader2));
        }
    }

    MainThreadRunnable(SdkCore networkState, UserAgentLoader keyValueStore, ProgressReporter reporter, Runnable runnable) {
        this.callback = networkState;
        this.holder = keyValueStore;
        this.reporter = reporter;
        this.task = runnable;
    }
}
