/*
 * Completion callback given to each subordinate flow. It does the same as the main flow's
 * callback: it disables rewards until re-enabled and re-syncs availability unforced.
 */
package unnamed;

final class ResumeRewardsTask implements Runnable {
    private RewardController controller;

    ResumeRewardsTask(RewardController controller) {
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
