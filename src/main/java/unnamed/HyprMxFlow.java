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
        handler.logger.debug("HyprMX.fire");
        if (!handler.initialized) {
            handler.logger.logChunked("HyprMX hasn't been initialized", 6);
        } else if (!handler.sdkProvided) {
            handler.logger.logChunked("no HyprMX SDK was provided, skip", 6);
        } else {
            HyprMxConfig config;
            if ((config = (HyprMxConfig)handler.configs.get(vic)) == null) {
                handler.logger.logChunked("hyprmx - no HyprMX configuration for the vic " + String.valueOf(vic), 6);
            }

            if (config == null || !MiscUtils.getBoolean(config.json, "is_available", Boolean.FALSE)) {
                handler.logger.logChunked("hyprmx - not available, something went wrong", 6);
            }

            handler.started = true;
            handler.mainHandler.post(new HyprMxLoadTask(handler));
        }
    }
}
