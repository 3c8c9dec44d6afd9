package unnamed;

/** FlowHandler's progress listener: passes HyprMX offer progress on to the SDK's forwarder. */
final class HyprMxEventListener implements AssetStateManager.ProgressListener {
    private final AssetStateManager.ProgressListener target;

    HyprMxEventListener(AssetStateManager.ProgressListener target) {
        this.target = target;
    }

    @Override
    public final void onProgress(String name, int leftSeconds) {
        target.onProgress(name, leftSeconds);
    }
}
