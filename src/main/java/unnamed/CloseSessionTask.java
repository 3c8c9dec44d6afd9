/*
 * Runnable posted on each background event that closes the handler's session, but only when one is
 * open, meaning its start timestamp is set.
 */
package unnamed;

final class CloseSessionTask implements Runnable {
    private LifecycleHandler handler;

    @Override
    public final void run() {
        SessionManager session = handler.session;
        if (session.startTs != null) {
            session.closeSession();
        }
    }

    CloseSessionTask(LifecycleHandler lifecycleHandler) {
        handler = lifecycleHandler;
    }
}
