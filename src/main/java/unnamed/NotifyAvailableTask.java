/*
 * Runs on the main thread, posted by scheduleRewardCheck, and tells the current listener that
 * rewards became available.
 */
package unnamed;

final class NotifyAvailableTask implements Runnable {
    private RewardController controller;

    NotifyAvailableTask(RewardController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        synchronized(controller) {
            // With no listener the event is only logged; it is not kept for a listener set later.
            if(controller.listener != null) {
                controller.log.debug("deliver onRewardAvailable to " + String.valueOf(controller.listener));
                RewardController.RewardListener listener = controller.listener;
                listener.onRewardAvailable();
            } else {
                controller.log.debug("rewards are available but no listener is found, skip");
            }

        }
    }
}
