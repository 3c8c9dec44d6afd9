/*
 * Loop run on its own thread: while the session is not stopped it waits up to five seconds on the
 * session's monitor, then posts a HeartbeatUpdater to the background queue.
 */
package unnamed;

final class SessionPoller implements Runnable {
    final SessionManager session;

    @Override
    public final void run() {
        synchronized (session) {
            while (!session.stopped) {
                try {
                    session.wait(5000L);
                } catch (InterruptedException e) {
                    // Interruption ends the loop and so the thread.
                    return;
                }
                BackgroundTaskQueue.getInstance().post(new HeartbeatUpdater(this));
            }
        }
    }

    SessionPoller(SessionManager sessionManager) {
        this.session = sessionManager;
    }
}
