/*
 * Delivers one issued reward to the controller's listener on the main thread, holding the
 * controller's lock during the call. Without a listener the reward is only logged as an error and
 * is not kept for a later attempt.
 */
package unnamed;

final class RewardDeliveryTask implements Runnable {
    private RewardController controller;
    private RewardInfo reward;

    RewardDeliveryTask(RewardController controller, RewardInfo reward) {
        this.controller = controller;
        this.reward = reward;
    }

    @Override
    public final void run() {
        synchronized (this.controller) {
            if (this.controller.listener == null) {
                controller.log.error("reward is received, but no listener was provided, so it is lost! " + this.reward.getRewardId() + ":" + this.reward.getAmount());
            } else {
                controller.log.debug("deliver onReward to " + String.valueOf(controller.listener) + " " + reward.getRewardId() + ", " + reward.getAmount());
                RewardController.RewardListener rewardListener = this.controller.listener;
                // The listener runs while the controller lock is held.
                rewardListener.onReward(reward.getRewardId(), reward.getAmount());
            }
        }
    }
}
