package unnamed;

/** UI-thread show of a full-screen ad: its content goes into the view, which becomes the controller's container. */
final class ActivityShowRunnable implements Runnable {
    private final ActivityController controller;
    private final InterstitialView adView;

    ActivityShowRunnable(ActivityController controller, InterstitialView adView) {
        this.controller = controller;
        this.adView = adView;
    }

    @Override
    public void run() {
        String content = controller.content;
        if (content == null) {
            controller.listener.onShowFailed();
            return;
        }
        adView.setContent(content);
        controller.adContainer = adView;
        controller.listener.onShown();
    }
}
