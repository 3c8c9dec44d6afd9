/*
 * Coordinates the reward lifecycle on the background task queue. Push announcements and
 * issued-reward messages arrive through listeners registered in the constructor, and both wait in
 * pendingTasks until updateConfig supplies the first config. The config's store records announced,
 * issued and ignored completion ids. syncAvailability derives the default flow's is_available flag
 * from these ids and pushes the config to every live reward flow. After issuing rewards the
 * controller acks the server, and a self-rescheduling five-second check posts a main-thread notice
 * when the main flow becomes available.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import org.json.JSONObject;

public final class RewardController {

    /**
     * Static, so it is shared by all controllers: only the first syncAvailability call in the
     * process skips the missing-default-flow error.
     */
    private static boolean firstSync=true;

    public interface RewardListener {
        void onReward(String rewardId, int amount);
        void onRewardAvailable();
    }

    /**
     * Passed to the ConfigLoader created for each ack.
     */
    public RetryPolicy context;
    /**
     * Holds weak references to the main flow and every subordinate flow; notifyRewardEvents prunes
     * the cleared ones.
     */
    private LinkedList rewardEvents = new LinkedList();
    /**
     * Non-null while an ack download is in flight. handleIssuedRewards refuses to start a second
     * one, and ClearAckTask resets it.
     */
    ConfigLoader ackRequest;
    ConfigLoader.StreamHandler ackListener;
    RewardListener listener;

    final UrlBuilder storage;

    ConfigSource syncCallback;

    /**
     * Null until updateConfig stores one. Issued and announced tasks are queued in pendingTasks
     * while it is null, and the constructor hands this null value to the main flow.
     */
    CompletionFlow config;

    /**
     * Runnables run in insertion order by updateConfig, then cleared.
     */
    ArrayList pendingTasks = new ArrayList();

    public RewardController(PushClient.ListenerRegistry pushClient, JsCallbacks adapter, UrlBuilder rewardTracker, MetaProvider metaProvider, FlowQueue rewardSyncer, FlowEvent.OpenCondition androidSupervision, ConfigSource _syncCallback) {

        log.debug("init, subscribe");

        storage = rewardTracker;
        syncCallback = _syncCallback;

        CompletedOffer.CompletionDispatcher d = new CompletedOffer.CompletionDispatcher(this);
        OfferCompletionListener rawr = new OfferCompletionListener(d);
        pushClient.addListener("rewards_available", rawr);

        // Issued-reward messages from the bridge come back as RewardIssuedTask posts on the task
        // queue.
        RewardMessageListener adpt = new RewardMessageListener(this);
        adapter.addRewardListener(adpt);

        taskRunner().checkThread();

        log.debug("init reward event");

        rewardEvent = new RewardsFlow(androidSupervision);

        // When the main flow completes, rewards are disabled until the server's ack reply turns
        // them on again.
        rewardEvent.completionCallback = new RestoreRewardsTask(this);

        // config is always null at this point; the flow receives the real one later through
        // setConfig in notifyRewardEvents.
        rewardEvent.init(new JSONObject(), metaProvider, storage, rewardSyncer , config, null);
        rewardEvents.add(new WeakReference(rewardEvent));

        // Starts the five-second self-rescheduling availability poll.
        scheduleRewardCheck();
    }

    public final void updateConfig(CompletionFlow _config) {

        taskRunner().checkThread();

        log.debug("update config");
        if (_config == null) {
            log.logChunked("nothing to do at 1", 2);
            return;
        }

        // Equal configs are ignored, so a repeated config neither reruns pending tasks nor forces
        // a notification.
        if (_config.equals(config)) {
            log.logChunked("nothing to do at 2", 2);
            return;
        }

        // The field holds copy2's result, while storage is given the argument itself.
        config = _config.copy2();
        storage.setRewardConfig(_config);

        // tasks deferred until the first config arrived
        if (pendingTasks.size() > 0) {
            // Deferred tasks run synchronously now that config is set, and before the forced sync,
            // so the sync sees the ids they recorded.
            for (Object task : pendingTasks) {
                ((Runnable) task).run();
            }
            pendingTasks.clear();
        }

        // Forced, so every flow receives the new config even when availability did not change.
        syncAvailability(true);
    }

    /**
     * Cleared by the flow completion callbacks and set again by an ack reply of "1" or by a
     * __NO_REWARDS__ message. While it is false, syncAvailability reports nothing available.
     */
    boolean rewardsEnabled = true;

    /**
     * Listener callbacks are posted here so they run on the main thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    Logger5 log = Logger5.getRoot().forObject(this);

    public RewardsFlow rewardEvent;

    public RewardsFlow createSubordinateEvent(String eventPlace, JSONObject data, MetaProvider metaProvider, FlowEvent.OpenCondition androidSupervision) {

        taskRunner().checkThread();
        log.debug("create subordinate reward event " + eventPlace);

        // The subordinate flow gets the config current at creation, which may still be null.
        RewardsFlow subEv = new SubordinateRewardEvent(eventPlace, data, metaProvider,config, androidSupervision);
        subEv.completionCallback = new ResumeRewardsTask(this);

        // Held only weakly, so a flow the caller drops stops receiving config updates once it is
        // collected.
        rewardEvents.add(new WeakReference(subEv));

        return subEv;
    }

    /**
     * Filters announced completion ids against those already issued or ignored and records the
     * rest as announced. For ForceEnqueued ids, the ignored entry is removed; for an already
     * issued one, issueCompletion is called and the issued set is re-read before the filter.
     */
    void handleRewardAnnouncement(HashMap announced) {
        taskRunner().checkThread();
        log.debug("handling reward announcement");

        Set rawProvided = config.getIssuedIds();
        Set rawRejected = config.getIgnoredIds();
        HashMap accepted = new HashMap();

        Iterator it = announced.keySet().iterator();
        while (it.hasNext()) {
            Long id = (Long) it.next();

            if (announced.get(id) == CompletedOffer.CompletionType.ForceEnqueued) {

                if (rawProvided.contains(id)) {
                    log.debug("was issued before");
                    config.issueCompletion(id);
                    rawProvided = config.getIssuedIds();
                }

                if (rawRejected.contains(id)) {
                    log.debug("was ignored before");
                    CompletionFlow conf = config;
                    // withoutId builds the ignored list minus this id, which is written back under
                    // completion_ids_ignored.
                    Long[] ignore = CompletionFlow.withoutId(id, conf.getIgnoredIds());
                    conf.store.putArray("completion_ids_ignored", ignore);
                    rawRejected = config.getIgnoredIds();
                }

                log.debug("forcing reward completion " + id);
            }

            // Example: announced {7, 8}, with 7 already issued. 7 is skipped with a warning and
            // only 8 is accepted.
            if (rawProvided.contains(id)) {
                log.warn("skip " + id + ", was already issued");
            } else if (!rawRejected.contains(id)) {
                accepted.put(id, announced.get(id));
            } else {
                log.warn("skip " + id + ", was already ignored");
            }
        }

        if (accepted.size() == 0) {
            log.debug("nothing to do");
        } else {
            // Resetting hasRewards lets the next scheduleRewardCheck that finds the main flow
            // available post a fresh NotifyAvailableTask.
            hasRewards = false;
            Iterator iterator = accepted.keySet().iterator();
            while (iterator.hasNext()) {
                Long compId = (Long) iterator.next();
                if (compId != null) {
                    log.logKeyValue("completionId", compId);
                    CompletionFlow conf = config;
                    long compIdValue = compId;
                    // Non-null ids are stored one by one under completion_ids_announced; null keys
                    // are skipped.
                    conf.store.putObject("completion_ids_announced", (Object) Long.valueOf(compIdValue));
                }
            }
            // Not forced: flows are notified only if availability actually flips.
            syncAvailability(false);
        }

        // The change callback fires after every announcement, even when nothing was accepted.
        if (syncCallback != null) {
            syncCallback.notifyChanged();
        }
    }

    /**
     * Records the completion ids of issued rewards and delivers each reward that does not clash
     * with earlier ids on the main thread. It then marks leftover announced ids as ignored and
     * acks the server.
     */
    void handleIssuedRewards(RewardInfo[] rewards) {
        taskRunner().checkThread();

        boolean ack = false;
        // A single __NO_REWARDS__ entry means nothing was issued: rewards are re-enabled and no
        // ack is sent.
        if (rewards.length == 1 && "__NO_REWARDS__".equals(rewards[0].getRewardId())) {
            log.logChunked("no rewards", 5);
            rewardsEnabled = true;
        } else {
            for (RewardInfo reward : rewards) {
                taskRunner().checkThread();
                log.debug("doIssueReward");
                log.logKeyValue("data", JsonConfig.toJsonString(reward.data.json));

                Set issuedIds = config.getIssuedIds();
                Set ignoredIds = config.getIgnoredIds();
                long[] compIds = reward.getCompletionIds();

                boolean interferes = false;
                // Example: a reward with ids {3, 4}, where 4 is already ignored. Both ids are
                // stored as issued and both are passed to ignoreCompletion, and the reward is not
                // delivered.
                for (long id : compIds) {
                    if (issuedIds.contains(id) || ignoredIds.contains(id)) {
                        log.logChunked("the reward interferes with earlier ones, skip " + id, 6);
                        interferes = true;
                    }
                }

                for (long id : compIds) {
                    config.store.putObject("completion_ids_issued", (Object) Long.valueOf(id));
                    log.logKeyValue("newCompletionId", Long.valueOf(id));
                    if (interferes) {
                        config.ignoreCompletion(id);
                    }
                }

                if (!interferes) {
                    mainHandler.post(new RewardDeliveryTask(this, reward));
                }
            }
            // The ack is requested even when every reward clashed, and also for an empty array,
            // which skips the loop.
            ack = true;
        }

        // flows that were neither issued nor ignored are marked as ignored
        Set all = config.getAnnouncedIds();
        Set rIssued = config.getIssuedIds();
        Set rIgnored = config.getIgnoredIds();
        // This runs on both branches, so a __NO_REWARDS__ message also ignores every pending
        // announced id.
        for (Object flowId : all) {
            Long id = (Long) flowId;
            if (!rIssued.contains(id) && !rIgnored.contains(id)) {
                config.ignoreCompletion(id.longValue());
                log.logKeyValue("newIgnoredId", id);
            }
        }

        if (syncCallback != null) {
            syncCallback.notifyChanged();
        }

        // Forced, so flows get the updated id sets even if availability is unchanged.
        syncAvailability(true);

        if (ack) {
            taskRunner().checkThread();
            log.debug("fire ack");
            // Only one ack may be in flight; the bookkeeping above is already done when this
            // refusal returns.
            if (ackRequest != null) {
                log.logChunked("cannot ack, seems that already acking, something is terribly wrong, halt", 6);
                return;
            }
            ackRequest = new ConfigLoader(context);
            // Storage gets the updated config before the ack URL is built from it.
            storage.setRewardConfig(config);
            UrlConfig ackUrl = config.getFlow("__default_flow__").ackTracker;
            // The handler is also kept in ackListener, which ClearAckTask checks before detaching
            // the listener.
            ackRequest.setListener(ackListener = new AckResponseHandler(this));
            ackRequest.download("rewards_ack", storage.buildUrl(ackUrl), 0.0);
        }
    }

    /**
     * Every controller method and the posted tasks share this single queue instance, and
     * checkThread is called against it.
     */
    protected static BackgroundTaskQueue taskRunner() {
        return BackgroundTaskQueue.getInstance();
    }

    /**
     * Recomputes the default flow's is_available flag and pushes the config to all flows when
     * forced or when the flag flips. Example: enabled, announced {1, 2}, issued {1}, ignored {}.
     * Id 2 is still pending, so the flag becomes true, and if it was false the flows are notified
     * even unforced.
     */
    void syncAvailability(boolean forceNotify) {

        taskRunner().checkThread();

        // Element 1 of a fresh exception's stack trace is the caller, which is logged to show who
        // triggered the sync.
        log.debug("syncAvailability " + rewardsEnabled + " by " + new Exception("trace").getStackTrace()[1]);

        ContainerConfig dSet = config.getFlow("__default_flow__");
        if (dSet != null) {

            // A missing flag reads as false.
            boolean old = dSet.store.getBoolean("is_available", Boolean.FALSE);

            // available only while enabled and some flow is neither issued nor ignored
            boolean cur = false;
            if (rewardsEnabled) {

                Set allFlows = config.getAnnouncedIds();
                Set issued = config.getIssuedIds();
                Set deferred = config.getIgnoredIds();

                for (Iterator flowIt = allFlows.iterator(); flowIt.hasNext(); ) {
                    Long id = (Long) flowIt.next();
                    if (!issued.contains(id) && !deferred.contains(id)) {
                        cur = true;
                        break;
                    }
                }
            }

            log.logKeyValue("newIsAvail", Boolean.valueOf(cur));

            dSet.store.putBoolean("is_available", Boolean.valueOf(cur));

            if (forceNotify || old != cur) {
                notifyRewardEvents();
            }

        } else {
            if (!firstSync) {
                log.error("no default flow config was found");
            }
        }

        firstSync = false;
    }

    /**
     * Hands the current config to every live flow and drops references whose flow was collected;
     * it sends no listener callback itself.
     */
    private void notifyRewardEvents() {

        Iterator it = rewardEvents.iterator();
        while (it.hasNext()) {

            WeakReference ref = (WeakReference) it.next();

            RewardsFlow e = (RewardsFlow) ref.get();

            if (e == null) {
                it.remove();
                continue;
            }

            e.setConfig(config);
        }
    }

    /**
     * The last availability seen by scheduleRewardCheck, so NotifyAvailableTask is posted only on
     * a change from false to true.
     */
    private boolean hasRewards;

    /**
     * Polls the main flow and posts a SyncRewardsTask 5000 ms later on each run, so the poll keeps
     * rescheduling itself. It is synchronized on the controller, like the delivery and notify
     * tasks.
     */
    final synchronized void scheduleRewardCheck() {

        taskRunner().checkThread();

        boolean newHasRewards;
        newHasRewards = rewardEvent.isAvailable("syncHasRewards");

        if (newHasRewards && !hasRewards) {
            mainHandler.post(new NotifyAvailableTask(this));
        }

        hasRewards = newHasRewards;

        taskRunner().postDelayed(new SyncRewardsTask(this), 5000L);
    }
}
