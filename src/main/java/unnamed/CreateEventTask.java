package unnamed;

import org.json.JSONObject;

/** Sets up an event created by SdkCore.createEvent on the queue thread and registers it. */
final class CreateEventTask implements Runnable {
    private final SdkCore sdk;
    private final FlowEvent event;
    private final JSONObject info;
    private final String name;

    CreateEventTask(SdkCore sdk, FlowEvent event, JSONObject info, String name) {
        this.sdk = sdk;
        this.event = event;
        this.info = info;
        this.name = name;
    }

    @Override
    public final void run() {
        FlowsConfig config;
        synchronized (sdk) {
            config = sdk.configManager.getFlow(name, sdk.flowFactory);
        }
        event.init(info, sdk.zoneManager, sdk.urlBuilder, sdk.flowScheduler, config, sdk.rewardController);
        sdk.onEventCreated(event);
    }
}
