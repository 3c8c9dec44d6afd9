/*
 * Runnable that hands a loaded config JSON to the callback wrapped by MainThreadCallback; that
 * wrapper posts it to the background queue.
 */
package unnamed;

import org.json.JSONObject;

final class LoadedCallbackTask implements Runnable {
    private MainThreadCallback wrapper;
    private JSONObject config;

    LoadedCallbackTask(MainThreadCallback mainThreadCallback, JSONObject configJson) {
        wrapper = mainThreadCallback;
        config = configJson;
    }

    @Override
    public final void run() {
        wrapper.callback.onLoaded(config);
    }
}
