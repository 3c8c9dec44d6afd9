/*
 * Posted with a delay by FlowScheduler.runNext when no flow is left; makes the scheduler Available
 * again unless a selector flow is active.
 */
package unnamed;

final class RunNextTimeout implements Runnable {
    private FlowScheduler scheduler;

    @Override
    public final void run() {
        FlowScheduler target;
        if (!(target = this.scheduler).selectorActive) {
            target.logger.debug("cancel runNext " + target.flowId);
            target.setState(FlowQueue.SchedulerState.Available);
        }
    }

    RunNextTimeout(FlowScheduler scheduler) {
        this.scheduler = scheduler;
    }
}
