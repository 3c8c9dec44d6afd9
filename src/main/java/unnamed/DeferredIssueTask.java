/*
 * Replays issued rewards that arrived before the controller had a config; updateConfig runs it
 * from pendingTasks once a config is set.
 */
package unnamed;

final class DeferredIssueTask implements Runnable {
    private RewardIssuedTask task;
    private RewardInfo[] rewards;

    DeferredIssueTask(RewardIssuedTask task, RewardInfo[] rewards) {
        this.task = task;
        this.rewards = rewards;
    }

    @Override
    public final void run() {
        task.messageListener.controller.handleIssuedRewards(rewards);
    }
}
