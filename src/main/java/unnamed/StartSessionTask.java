/*
 * Runnable posted on each foreground event that starts a new session only when none is open, so
 * repeated events leave a running session alone.
 */
package unnamed;

final class StartSessionTask implements Runnable {
    private LifecycleHandler handler;

    @Override
    public final void run() {
        SessionManager session = handler.session;
        if (session.startTs == null) {
            session.startSession();
        }
    }

    StartSessionTask(LifecycleHandler lifecycleHandler) {
        handler = lifecycleHandler;
    }
}
