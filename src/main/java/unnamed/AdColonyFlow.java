/*
 * Shows an AdColony ad for the container's vic through the shared AssetStateManager. execute first
 * posts a startup task, then checks in order that AdColony is initialized, that the SDK is
 * installed, that a zone exists for the vic and that the zone's is_available flag is set. The
 * first failing check logs and runs the finishing task at once; otherwise ShowAdTask is posted to
 * the manager's handler together with that finishing task.
 */
package unnamed;

public final class AdColonyFlow extends Flow {
    private final String vicId;
    private final AssetStateManager adColony;

    public AdColonyFlow(ContainerConfig config, AssetStateManager adColony) {
        this.vicId = config.getVic();
        this.adColony = adColony;
    }

    @Override
    protected final void execute() {
        AssetStateManager manager = this.adColony;
        String vic = this.vicId;
        BackgroundTaskQueue.getInstance().checkThread();
        manager.logger.debug("fire");
        manager.handler.post(new StartupTask());
        // This one finishing task is either run directly on a failed check or handed to
        // ShowAdTask.
        Runnable onFinish = new PostingTask(manager);
        Zone zone;
        if (!manager.initialized) {
            manager.logger.logChunked("AdColony hasn't been initialized", 6);
            onFinish.run();
        } else if (!manager.sdkMethods.isInstalled()) {
            manager.logger.logChunked("no AdColony SDK was provided, skip", 6);
            onFinish.run();
        } else if ((zone = (Zone)manager.assets.get(vic)) == null) {
            manager.logger.logChunked("no AdColony configuration for the vic " + String.valueOf(vic), 6);
            onFinish.run();
        } else if (!MiscUtils.getBoolean(zone.store, "is_available", Boolean.FALSE)) {
            manager.logger.logChunked("not available, something went wrong", 6);
            onFinish.run();
        } else {
            manager.handler.post(new ShowAdTask(manager, zone, onFinish));
        }
    }
}
