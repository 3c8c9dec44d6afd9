/*
 * One tick of the controller's reward poll; each run of scheduleRewardCheck posts a new instance 5
 * seconds later.
 */
package unnamed;

final class SyncRewardsTask implements Runnable {
    private RewardController controller;

    SyncRewardsTask(RewardController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        this.controller.scheduleRewardCheck();
    }
}
