/*
 * Bridges foreground and background events to the session manager; each event is posted as a task
 * to the background queue, which then starts or closes the session.
 */
package unnamed;

final class LifecycleHandler implements ActivityWatcher.LifecycleListener2 {
    final SessionManager session;

    @Override
    public final void onForeground() {
        BackgroundTaskQueue.getInstance().post(new StartSessionTask(this));
    }

    @Override
    public final void onBackground() {
        BackgroundTaskQueue.getInstance().post(new CloseSessionTask(this));
    }

    LifecycleHandler(SessionManager sessionManager) {
        this.session = sessionManager;
    }
}
