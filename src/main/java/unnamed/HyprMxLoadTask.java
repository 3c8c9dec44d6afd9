package unnamed;

import java.lang.reflect.InvocationTargetException;

/** Posted by HyprMxFlow to the main thread: shows the HyprMX offer through the wrapper's show method. */
final class HyprMxLoadTask implements Runnable {
    private final FlowHandler handler;

    HyprMxLoadTask(FlowHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {
            handler.showMethod.invoke(handler.wrapperInstance, handler, handler.activity);
        } catch (IllegalAccessException e) {
            handler.log.logException(e);
        } catch (InvocationTargetException e) {
            handler.log.logException(e);
        }
    }
}
