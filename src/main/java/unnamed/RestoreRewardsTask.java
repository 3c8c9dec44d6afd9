/*
 * Completion callback of the main reward flow. On the task queue thread it disables rewards until
 * an ack reply or a no-rewards message re-enables them, then re-syncs availability unforced.
 */
package unnamed;

final class RestoreRewardsTask implements Runnable {
    private RewardController controller;

    RestoreRewardsTask(RewardController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        BackgroundTaskQueue.getInstance().checkThread();
        controller.rewardsEnabled = false;
        Logger5 log = controller.log;
        log.debug("disable rewards flow until not acked");
        controller.syncAvailability(false);
    }
}
