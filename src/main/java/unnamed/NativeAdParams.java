package unnamed;

/** Parameters of a native ad; also names the native kind to AdFactory. */
public final class NativeAdParams {
    private NativeAdParams() {
    }

    public static final class ErrorStatus {
        public final int code;

        public ErrorStatus(int code) {
            this.code = code;
        }
    }
}
