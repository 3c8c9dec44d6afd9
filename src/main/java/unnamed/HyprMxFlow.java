/*
 * Starts a HyprMX offer for the container's vic through the shared FlowHandler. execute checks
 * initialization, SDK availability, a config for the vic and that config's is_available flag. Any
 * failure only logs; otherwise it sets showingOffer and posts HyprMxLoadTask to the main handler.
 */
package unnamed;

public final class HyprMxFlow extends Flow {
    private final String vicId;
    private final FlowHandler hyprMx;

    public HyprMxFlow(ContainerConfig config, FlowHandler hyprMx) {
        this.vicId = config.getVic();
        this.hyprMx = hyprMx;
    }

    @Override
    protected final void execute() {
        FlowHandler handler = this.hyprMx;
        String vic = this.vicId;
        BackgroundTaskQueue.getInstance().checkThread();
        handler.log.debug("HyprMX.fire");
        if (!handler.initialized) {
            handler.log.logChunked("HyprMX hasn't been initialized", 6);
        } else if (!handler.sdkAvailable) {
            handler.log.logChunked("no HyprMX SDK was provided, skip", 6);
        } else {
            HyprMxConfig config;
            if ((config = (HyprMxConfig)handler.configs.get(vic)) == null) {
                // A missing config is logged here and then also fails the availability check
                // below, so both messages are written.
                handler.log.logChunked("hyprmx - no HyprMX configuration for the vic " + String.valueOf(vic), 6);
            }

            if (config == null || !MiscUtils.getBoolean(config.store, "is_available", Boolean.FALSE)) {
                handler.log.logChunked("hyprmx - not available, something went wrong", 6);
                return;
            }

            handler.showingOffer = true;
            handler.mainHandler.post(new HyprMxLoadTask(handler));
        }
    }
}
