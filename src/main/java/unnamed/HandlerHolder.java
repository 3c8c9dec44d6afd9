package unnamed;

/**
 * Holds a reference to an {@link SdkConfigTask}.
 */
final class HandlerHolder {

    final SdkConfigTask handler;

    HandlerHolder(SdkConfigTask handler) {
        this.handler = handler;
    }
}
