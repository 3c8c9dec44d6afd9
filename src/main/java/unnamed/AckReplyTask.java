/*
 * Applies the server's ack reply on the task queue, turning rewards back on only when the reply
 * confirms the ack.
 */
package unnamed;

final class AckReplyTask implements Runnable {
    private AckResponseHandler handler;
    private String reply;

    AckReplyTask(AckResponseHandler handler, String reply) {
        this.handler = handler;
        this.reply = reply;
    }

    @Override
    public final void run() {
        this.handler.controller.log.debug("on ack reply");
        this.handler.controller.log.logKeyValue("response", this.reply);
        // Only the exact body "1" counts: it enables rewards and re-syncs without forcing a
        // notification. Any other reply is logged and leaves rewardsEnabled unchanged.
        if (this.reply.equals("1")) {
            RewardController controller = this.handler.controller;
            controller.rewardsEnabled = true;
            this.handler.controller.syncAvailability(false);
        } else {
            handler.controller.log.error("unexpected response from the server, leave rewards disabled: " + reply);
        }
    }
}
