/*
 * Runs a batch of flows one at a time on the background queue thread. start replaces the pending
 * list, marks the scheduler Unavailable and runs the first flow. When runNext finds the list
 * empty, it runs the close callback and then either continues with a flow that the callback
 * enqueued or posts a one-second timeout. That timeout makes the scheduler Available again unless
 * a selector flow has become active. ActivityTracker calls runNext once its activity stack
 * empties, and selector screens push chosen flows in through addSelectorFlow.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

public final class FlowScheduler implements FlowQueue {
    String flowId;
    private Runnable onClose;
    private FlowQueue.SchedulerState state;
    Logger5 logger;
    private ArrayList listeners;
    private LinkedList pendingFlows;
    /**
     * Class names of started activities with the newest first; ActivityTracker pushes onto and
     * pops from this stack.
     */
    LinkedList stackedActivities;
    /**
     * Blocks the pending timeout from returning the state to Available; any activity destroy
     * clears it.
     */
    boolean selectorActive;
    public JsCallbacks flowController;

    public FlowScheduler(JsCallbacks flowController) {
        this.state = SchedulerState.Available;
        this.logger = Logger5.getRoot().forObject(this);
        this.listeners = new ArrayList();
        this.pendingFlows = new LinkedList();
        this.stackedActivities = new LinkedList();
        this.selectorActive = false;
        this.flowController = flowController;
        flowController.addActivityListener(new ActivityTracker(this));
    }

    @Override
    public final SchedulerState getState() {
        BackgroundTaskQueue.getInstance().checkThread();
        return this.state;
    }

    @Override
    public final void start(FlowEvent event, Flow[] flows, Runnable onClose) {
        BackgroundTaskQueue.getInstance().checkThread();
        this.flowId = event.logName;
        this.logger.debug("fire " + this.flowId + " flows " + flows.length);
        this.onClose = onClose;
        // Copies the array into a new list, so flows left over from an earlier batch are dropped.
        this.pendingFlows = new LinkedList(Arrays.asList(flows));
        this.setState(SchedulerState.Unavailable);
        this.runNext();
    }

    @Override
    public final void enqueue(Flow flow) {
        BackgroundTaskQueue.getInstance().checkThread();
        this.pendingFlows.add(flow);
    }

    protected final void setState(SchedulerState newState) {
        BackgroundTaskQueue.getInstance().checkThread();
        SchedulerState oldState = this.state;
        this.state = newState;
        if (oldState != newState) {
            this.logger.debug("state " + newState + " " + this.flowId);
            for (Object listener : this.listeners) {
            }
        }
    }

    final void runNext() {
        BackgroundTaskQueue.getInstance().checkThread();
        this.logger.debug("runNext " + this.flowId + " runningFlows " + this.pendingFlows.size());
        Flow next;
        if ((next = (Flow)this.pendingFlows.pollFirst()) == null) {
            Runnable closeCallback;
            if ((closeCallback = this.onClose) != null) {
                closeCallback.run();
            }

            // Polled again because the close callback may have enqueued another flow.
            if ((next = (Flow)this.pendingFlows.pollFirst()) == null) {
                // Example: after the last flow, with no new work queued, the state returns to
                // Available 1000 ms later unless selectorActive is set by then.
                BackgroundTaskQueue.getInstance().postDelayed(new RunNextTimeout(this), 1000L);
            } else {
                this.logger.debug("beforeCloseCallback offered another flow, let's proceed - " + this.flowId);
            }
        }

        if (next != null) {
            next.start();
        }

    }

    @Override
    public final void addSelectorFlow(Flow flow) {
        BackgroundTaskQueue.getInstance().checkThread();
        this.logger.debug("addSelectorFlow " + this.flowId);
        this.setState(SchedulerState.Unavailable);
        this.pendingFlows.add(flow);
        // Set before runNext, so any timeout already posted or posted later leaves the state
        // Unavailable.
        this.selectorActive = true;
        this.runNext();
    }
}
