package unnamed;

/** UI-thread cleanup of a released full-screen ad: its view leaves the screen. */
final class ActivityReleaseRunnable implements Runnable {
    private final ActivityController controller;

    ActivityReleaseRunnable(ActivityController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        ViewUtil.removeFromParent(controller.adContainer);
        controller.adContainer = null;
    }
}
