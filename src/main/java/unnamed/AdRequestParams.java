package unnamed;

/** Parameters of an ad request. */
public final class AdRequestParams {
    private AdRequestParams() {
    }

    public static final class Options {
        /** Show full screen without system bars. */
        public boolean immersive;
    }
}
