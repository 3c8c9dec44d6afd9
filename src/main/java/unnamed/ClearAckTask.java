/*
 * Resets the controller's ack state after an ack attempt ends. It detaches the listener from the
 * request and drops the request, so handleIssuedRewards can start a new ack.
 */
package unnamed;

final class ClearAckTask implements Runnable {
    private RewardController controller;

    ClearAckTask(RewardController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (controller.ackRequest != null) {
            if (controller.ackListener != null) {
                ConfigLoader request = controller.ackRequest;
                ConfigLoader.StreamHandler handler = controller.ackListener;
                request.clearListener();
            }
            controller.ackRequest = null;
        }
    }
}
