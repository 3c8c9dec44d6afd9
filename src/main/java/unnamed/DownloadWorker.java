package unnamed;

import java.util.concurrent.LinkedBlockingQueue;

/** Runs the queued download tasks one at a time until stopped. */
public final class DownloadWorker extends Thread {
    private final LinkedBlockingQueue<DownloadTask> queue;
    public volatile boolean stopped;

    public DownloadWorker(LinkedBlockingQueue<DownloadTask> queue) {
        super("DownloadWorker");
        this.queue = queue;
        setDaemon(true);
    }

    @Override
    public void run() {
        while (!stopped) {
            DownloadTask task;
            try {
                task = queue.take();
            } catch (InterruptedException e) {
                return;
            }
            if (stopped) {
                return;
            }
            task.run();
        }
    }
}
