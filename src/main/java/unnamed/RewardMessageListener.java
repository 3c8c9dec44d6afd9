/*
 * Receives issued-reward messages from the bridge and posts each one as a RewardIssuedTask, so
 * parsing and handling run on the controller's task queue.
 */
package unnamed;

import org.json.JSONObject;

final class RewardMessageListener implements JsCallbacks.JsonCallback {
    final RewardController controller;

    RewardMessageListener(RewardController controller) {
        this.controller = controller;
    }

    @Override
    public final void onMessage(JSONObject message) {
        RewardController.taskRunner().post(new RewardIssuedTask(this, message));
    }
}
