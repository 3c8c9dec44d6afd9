/*
 * Handles a rewards-available push on the task queue. It copies the offer's completion types and
 * announces them, or parks a deferred announcement on the tracker when no config has arrived yet.
 */
package unnamed;

import java.util.HashMap;

final class RewardAvailableTask implements Runnable {
    final CompletedOffer.CompletionDispatcher dispatcher;
    private CompletedOffer offer;

    @Override
    public final void run() {

        final CompletedOffer msg = offer;
        // The copy keeps later changes to the offer's map out of the announcement, including one
        // that is deferred.
        HashMap opt = new HashMap(msg.completionTypes);
        dispatcher.tracker.log.debug("reward is available");
        dispatcher.tracker.log.logKeyValue("msg", offer);

        if (dispatcher.tracker.config == null) {
            dispatcher.tracker.log.verbose("deferred");
            dispatcher.tracker.pendingTasks.add(new DeferredRewardAnnouncement(this, opt));
            return;
        }

        dispatcher.tracker.handleRewardAnnouncement(opt);
    }

    RewardAvailableTask(CompletedOffer.CompletionDispatcher dispatcher, CompletedOffer offer) {
        this.dispatcher = dispatcher;
        this.offer = offer;
    }
}
