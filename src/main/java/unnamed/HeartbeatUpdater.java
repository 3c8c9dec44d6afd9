/*
 * Runnable posted by the poller on each cycle that refreshes the session's last-seen timestamp,
 * but only while a session is open.
 */
package unnamed;

final class HeartbeatUpdater implements Runnable {
    private SessionPoller poller;

    @Override
    public final void run() {
        SessionManager session = poller.session;
        if (session.startTs != null) {
            session.updateLastTs();
        }
    }

    HeartbeatUpdater(SessionPoller poller) {
        this.poller = poller;
    }
}
