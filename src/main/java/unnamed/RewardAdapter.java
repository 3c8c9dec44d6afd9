/*
 * Adapts the bridge callbacks to the background task queue. Each incoming call is wrapped in a
 * task together with this adapter and posted, so the work runs later on the queue's thread rather
 * than the caller's. The nested sender does the same for endcap commands and holds the video
 * controller for those tasks.
 */
package unnamed;

import android.app.Activity;

import java.util.ArrayList;

import org.json.JSONObject;

final class RewardAdapter implements JsCallbacks {
    /**
     * The bridge object returned by getCallbacks; it wraps the video controller given to the
     * constructor.
     */
    private final RewardEventSender pathProvider;
    ArrayList pendingAdds = new ArrayList();

    ArrayList pendingRemoves = new ArrayList();
    Logger5 log = Logger5.getRoot().forObject(this);

    public RewardAdapter(VideoAdController mConf) {
        this.pathProvider = new RewardEventSender(mConf);
    }

    @Override
    public final JsCallbacks.JsBridge getCallbacks() {
        return this.pathProvider;
    }

    /**
     * The lock covers only the posting; the task itself runs later on the queue thread, so its
     * work is not done under this adapter's lock.
     */
    @Override
    public final synchronized void attachActivity(Activity activity) {
        BackgroundTaskQueue.getInstance().post(new ActivityDestroyedTask(this, activity));
    }

    @Override
    public final void addActivityListener(JsCallbacks.ActivityCallback callback) {
        BackgroundTaskQueue.getInstance().post(new ListenerAddTask(this, callback));
    }

    @Override
    public final void addRewardListener(JsCallbacks.JsonCallback callback) {
        BackgroundTaskQueue.getInstance().post(new AddListenerTask(this, callback));
    }

    @Override
    public final synchronized void registerActivityClass(Class activityClass) {
        BackgroundTaskQueue.getInstance().post(new ActivityCreatedTask(this, activityClass));
    }

    /**
     * The JSON is handed over as is; it is read only inside the posted task.
     */
    @Override
    public final void reportParsed(JSONObject data) {
        BackgroundTaskQueue.getInstance().post(new RewardReceivedTask(this, data));
    }

    @Override
    public final void removeActivityListener(JsCallbacks.ActivityCallback callback) {
        BackgroundTaskQueue.getInstance().post(new RemoveListenerTask(this, callback));
    }

    /**
     * Receives endcap commands and forwards each one, with its arguments, to a queue task that
     * holds this sender and, through it, the video controller.
     */
    final class RewardEventSender implements JsCallbacks.JsBridge {
        final VideoAdController controller;

        public RewardEventSender(VideoAdController controller) {
            this.controller = controller;
        }

        @Override
        public final void showEndcap(String url) {
            // Show and hide differ only in which page-loading task they post.
            BackgroundTaskQueue.getInstance().post(new LoadPageWithoutFlagTask(this, url));
        }

        @Override
        public final void loadEndcap(String url, VideoAdController.ConfigCallback callback) {
            BackgroundTaskQueue.getInstance().post(new EndcapPixelTask(this, url, callback));
        }

        @Override
        public final void storeEndcapValue(String first, String second) {
            BackgroundTaskQueue.getInstance().post(new SetVideoRunnable(this, first, second));
        }

        @Override
        public final void hideEndcap(String url) {
            BackgroundTaskQueue.getInstance().post(new LoadPageWithFlagTask(this, url));
        }

        @Override
        public final void closeEndcap(String url) {
            BackgroundTaskQueue.getInstance().post(new ValidateVideoRunnable(this, url));
        }
    }
}
