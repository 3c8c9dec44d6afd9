/*
 * Contract for a queue that runs flows one after another and reports whether it can start a new
 * batch.
 */
package unnamed;

public interface FlowQueue {
    FlowQueue.SchedulerState getState();

    void start(FlowEvent event, Flow[] flows, Runnable onClose);

    void enqueue(Flow flow);

    void addSelectorFlow(Flow flow);

    static enum SchedulerState {
        Available,
        Unavailable;
    }
}
