/*
 * Runnable that adds the given callback to the target adapter's pendingAdds collection on
 * whichever thread runs it.
 */
package unnamed;

final class ListenerAddTask implements Runnable {
    private RewardAdapter target;
    private JsCallbacks.ActivityCallback item;
    @Override
    public final void run() {
        this.target.pendingAdds.add(this.item);
    }
    ListenerAddTask(RewardAdapter target, JsCallbacks.ActivityCallback item) {
        this.target = target;
        this.item = item;
    }
}
