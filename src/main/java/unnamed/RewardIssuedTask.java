/*
 * Parses an issued-rewards message on the task queue into RewardInfo objects and passes them to
 * the controller. It queues a DeferredIssueTask instead when the controller has no config yet, and
 * a parse failure is logged while the whole message is dropped.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class RewardIssuedTask implements Runnable {
    final RewardMessageListener messageListener;
    private JSONObject data;

    @Override
    public final void run() {

        messageListener.controller.log.debug("reward is issued");
        messageListener.controller.log.logKeyValue("data", data);
        try {
            // A missing or non-array rewards key, or any element that is not an object, throws
            // JSONException and aborts the whole batch. An empty array still reaches
            // handleIssuedRewards, which then acks.
            JSONArray jsonArray = data.getJSONArray("rewards");

            RewardInfo[] rewards = new RewardInfo[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject rew = jsonArray.getJSONObject(i);
                rewards[i] = new RewardInfo(new JsonConfig(rew));
            }

            if (messageListener.controller.config == null) {
                messageListener.controller.pendingTasks.add(new DeferredIssueTask(this, rewards));
                return;
            }

            messageListener.controller.handleIssuedRewards(rewards);
        } catch (JSONException ex) {

            Logger5 log = messageListener.controller.log;
            log.debug("rewards parse error: " + ex.getMessage());
        }

    }

    RewardIssuedTask(RewardMessageListener messageListener, JSONObject data) {
        this.messageListener = messageListener;
        this.data = data;
    }
}
