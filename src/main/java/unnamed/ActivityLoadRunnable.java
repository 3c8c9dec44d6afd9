package unnamed;

import android.content.Context;
import android.text.TextUtils;

/** Background load of a full-screen ad: keeps its content and reports loaded, or failed when there is none. */
final class ActivityLoadRunnable implements Runnable {
    private final ActivityController controller;
    private final String content;
    private final Context context;

    ActivityLoadRunnable(ActivityController controller, String content, Context context) {
        this.controller = controller;
        this.content = content;
        this.context = context;
    }

    @Override
    public void run() {
        if (context == null || TextUtils.isEmpty(content)) {
            Logger2.warn(ActivityController.TAG);
            controller.listener.onLoadFailed();
            return;
        }
        controller.content = content;
        controller.listener.onLoaded();
    }
}
