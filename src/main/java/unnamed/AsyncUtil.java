package unnamed;

import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the ad view code's tasks on the main thread or on a background thread. */
final class AsyncUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    private AsyncUtil() {
    }

    static boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    static void runOnUiThread(Runnable runnable) {
        MAIN.post(runnable);
    }

    static void runInBackground(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }
}
