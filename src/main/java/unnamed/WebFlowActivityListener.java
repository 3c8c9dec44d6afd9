/*
 * Handles the destruction of a web container activity started by one WebFlow. It reads the flow id
 * that the activity recorded. When that id names an entry under selector_flows in the flow's
 * container config, it builds the entry into a config and a flow and hands the flow to the
 * scheduler's addSelectorFlow. The listener unregisters itself after the first fullscreen or popup
 * web container activity is destroyed, so it handles at most one such destroy.
 */
package unnamed;

import android.app.Activity;

import com.obrorio.android.views.webcontainer.WebContainerActivity;
import com.obrorio.android.views.webcontainer.WebContainerPopupActivity;

final class WebFlowActivityListener implements JsCallbacks.ActivityCallback {
    private WebFlow flow;
    private FlowQueue scheduler;

    @Override
    public final void onActivityStarted(Class activityClass) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        BackgroundTaskQueue.getInstance().checkThread();
        String name = activity.getClass().getName();
        this.flow.flowLogger.debug("onActivityDestroyed: " + String.valueOf(name));
        // Only the two web container activity types carry flowId and customerFlowId; for any other
        // activity both stay null, nothing is done and the listener stays registered.
        boolean isFullscreen = activity instanceof WebContainerActivity;
        Flow selectedFlow = null;
        String customerFlowId;
        String flowId;
        if (isFullscreen) {
            WebContainerActivity containerActivity = (WebContainerActivity)activity;
            containerActivity.logger.debug("selector - getFlowId: " + containerActivity.flowId);
            flowId = containerActivity.flowId;
            containerActivity.logger.debug("selector - getCustomerFlowId: " + containerActivity.customerFlowId);
            customerFlowId = containerActivity.customerFlowId;
        } else if (activity instanceof WebContainerPopupActivity) {
            WebContainerPopupActivity popupActivity = (WebContainerPopupActivity)activity;
            popupActivity.logger.debug("selector - getFlowId: " + popupActivity.flowId);
            flowId = popupActivity.flowId;
            popupActivity.logger.debug("selector - getCustomerFlowId: " + popupActivity.customerFlowId);
            customerFlowId = popupActivity.customerFlowId;
        } else {
            customerFlowId = null;
            flowId = null;
        }

        if (flowId != null) {
            // An id that is not listed under selector_flows is ignored and no flow is added.
            if (this.flow.config.store.child("container_config", "{}").child("selector_flows", "{}").has(flowId)) {
                WebFlow webFlow = this.flow;
                BackgroundTaskQueue.getInstance().checkThread();
                webFlow.flowLogger.debug("addSelectedFlow: " + String.valueOf(flowId));
                BackgroundTaskQueue.getInstance().checkThread();
                webFlow.flowLogger.debug("createSelectedFlow: " + String.valueOf(flowId));
                FullscreenConfig config;
                if ((config = webFlow.config) == null) {
                    webFlow.flowLogger.debug("no config");
                } else {
                    // Either create or createFlow may return null (create for an unknown container
                    // type, which then makes no flow), and selectedFlow is passed to
                    // addSelectorFlow as it is.
                    ContainerConfig selectedConfig = FlowFactory.create(config.store.child("container_config", "{}").child("selector_flows", "{}").child(flowId, "{}"));
                    selectedFlow = selectedConfig == null ? null : webFlow.flowFactory.createFlow(selectedConfig, webFlow.scheduler, webFlow.flowModel);
                }

                // addSelectorFlow marks the scheduler Unavailable and selector-active, queues the
                // flow and runs the next pending flow right away.
                webFlow.scheduler.addSelectorFlow(selectedFlow);
            }
        } else if (customerFlowId != null) {
            FlowEvent flowEvent = this.flow.flowModel;
        }

        // Removal happens even when no flow id matched, so this listener never reacts to a later
        // web container destroy.
        if (isFullscreen || activity instanceof WebContainerPopupActivity) {
            ((FlowScheduler)this.scheduler).flowController.removeActivityListener(this);
        }
    }

    WebFlowActivityListener(WebFlow flow, FlowQueue scheduler) {
        this.flow = flow;
        this.scheduler = scheduler;
    }
}
