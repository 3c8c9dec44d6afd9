// Stand-in for the Smaato video-interstitial SDK (not served): shows the manager's ad when one is ready.
package unnamed;

public class AdShowTask {
    private final FullscreenAdManager manager;

    public AdShowTask(FullscreenAdManager manager) {
        this.manager = manager;
    }

    public void execute() {
        if (manager.isReadyToShow() && manager.listener != null) manager.listener.onAdShown();
    }
}
