// Stand-in for the Smaato video-interstitial SDK (not served): loads the manager's ad.
package unnamed;

public class AdLoadTask {
    private final FullscreenAdManager manager;

    public AdLoadTask(FullscreenAdManager manager) {
        this.manager = manager;
    }

    public void execute() {
        manager.load();
    }
}
