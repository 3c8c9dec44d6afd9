/*
 * Replays a reward announcement that was queued on the tracker's pendingTasks while no config was
 * set, handing the copied map to handleRewardAnnouncement.
 */
package unnamed;

import java.util.HashMap;

final class DeferredRewardAnnouncement implements Runnable {
    private RewardAvailableTask task;
    private HashMap rewardMap;

    DeferredRewardAnnouncement(RewardAvailableTask task, HashMap rewardMap) {
        this.task = task;
        this.rewardMap = rewardMap;
    }

    @Override
    public final void run() {
        task.dispatcher.tracker.handleRewardAnnouncement(rewardMap);
    }
}
