package unnamed;

/** The MRAID state of an ad web view ("loading", "default", "expanded", "resized", "hidden"). */
final class AdWebViewState {
    /** Set on a second web view that loads its content in the background before it is shown. */
    volatile boolean preloading;
    /** True when the view was in its default state when it expanded. */
    boolean fromDefault = true;
    private volatile String state = "loading";

    void setState(String state) {
        this.state = state;
    }

    String getState() {
        return state;
    }
}
