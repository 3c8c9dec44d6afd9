/*
 * Wraps a ConfigCallback: instead of calling the wrapped callback directly, onLoaded posts a
 * LoadedCallbackTask to the background task queue, so delivery happens when that queue runs the
 * task.
 */
package unnamed;

import org.json.JSONObject;

public final class MainThreadCallback implements VideoAdController.ConfigCallback {
    private VideoAdController controller;
    final VideoAdController.ConfigCallback callback;

    public MainThreadCallback(VideoAdController videoAdController, VideoAdController.ConfigCallback callback) {
        controller = videoAdController;
        this.callback = callback;
    }

    @Override
    public final void onLoaded(JSONObject configJson) {
        BackgroundTaskQueue.getInstance().post(new LoadedCallbackTask(this, configJson));
    }
}
