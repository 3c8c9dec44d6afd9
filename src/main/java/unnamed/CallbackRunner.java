/*
 * Wraps an AdCallback in a Runnable so its completion can be scheduled on another thread or
 * handler; each run calls onComplete once.
 */
package unnamed;

/**
 * Runs the completion callback of a caching event
 */
public final class CallbackRunner implements Runnable {
    final NativeCacheMessages messages;
    final AdCallbacks.AdCallback listener;

    public CallbackRunner(NativeCacheMessages messages, AdCallbacks.AdCallback listener) {
        this.messages = messages;
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.onComplete();
    }
}
