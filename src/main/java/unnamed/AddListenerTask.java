/*
 * Runnable that, when run, appends its JSON callback to the adapter's pendingRemoves collection
 * and does nothing else.
 */
package unnamed;

final class AddListenerTask implements Runnable {
    private RewardAdapter manager;
    private JsCallbacks.JsonCallback listener;

    @Override
    public final void run() {
        manager.pendingRemoves.add(listener);
    }

    AddListenerTask(RewardAdapter rewardAdapter, JsCallbacks.JsonCallback jsonCallback) {
        this.manager = rewardAdapter;
        this.listener = jsonCallback;
    }
}
