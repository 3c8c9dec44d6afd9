/*
 * Runnable that removes its activity callback from the adapter's pendingAdds list, so
 * ActivityCreatedTask no longer calls it.
 */
package unnamed;

final class RemoveListenerTask implements Runnable {
    private RewardAdapter manager;
    private JsCallbacks.ActivityCallback listener;

    @Override
    public final void run() {
        manager.pendingAdds.remove(listener);
    }

    RemoveListenerTask(RewardAdapter manager, JsCallbacks.ActivityCallback listener) {
        this.manager = manager;
        this.listener = listener;
    }
}
