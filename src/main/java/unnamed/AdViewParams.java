package unnamed;

/** Parameters of an inline (banner) ad view; also names the banner kind to AdFactory. */
public final class AdViewParams {
    private AdViewParams() {
    }

    public static final class DisplayOptions {
        /** Size in dips. */
        public int width;
        public int height;
    }
}
