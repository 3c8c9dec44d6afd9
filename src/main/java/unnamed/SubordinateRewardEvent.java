/*
 * A secondary reward flow that runs on its own UrlBuilder and on a scheduler that does no work.
 * The scheduler reports itself available, but any call to start, enqueue or add a selector flow
 * only logs an error. The flow is tagged in logs by its place name.
 */
package unnamed;

import org.json.JSONObject;

public final class SubordinateRewardEvent extends RewardsFlow {

    private UrlBuilder rewardStorage = new UrlBuilder();

    protected SubordinateRewardEvent(String name, JSONObject data, MetaProvider metaProvider, FlowsConfig flowsConfig, FlowEvent.OpenCondition androidSupervision) {
        super(androidSupervision);
        StringBuilder tag = new StringBuilder();

        // Example: the name "menu" gives the tag "SREvent[menu.reward]".
        this.log.setTag(tag.append("SREvent[").append(name).append(".reward]").toString());
        super.init(data, metaProvider, this.rewardStorage, new UnexpectedCallbackListener(), flowsConfig, null);
    }

    static final class UnexpectedCallbackListener implements FlowQueue {
        private Logger5 logger = Logger5.getRoot().forObject(this);

        private UnexpectedCallbackListener() {
        }

        @Override
        public final FlowQueue.SchedulerState getState() {
            // Always reports Available, even though this scheduler runs nothing.
            return FlowQueue.SchedulerState.Available;
        }

        @Override
        public final void start(FlowEvent event, Flow[] flows, Runnable callback) {
            this.logger.error("Should never happen " + event.logName);
        }

        @Override
        public final void enqueue(Flow flow) {
            this.logger.logChunked("Should never happen", 6);
        }

        @Override
        public final void addSelectorFlow(Flow flow) {
            this.logger.logChunked("Should never happen", 6);
        }
    }
}
