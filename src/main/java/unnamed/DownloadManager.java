package unnamed;

import android.net.Uri;

import java.io.File;

/**
 * Downloads and saves files to the download directory
 */
public final class DownloadManager {
    private static DownloadQueue downloadQueue;
    private static StopState stopState;
    private static volatile DownloadManager instance;
    private static final Object lock = new Object();

    /**
     * Returns a instance of the download manager
     * @return an instance of the download manager
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null){
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * The constructor fills the static queue and stop state, so getInstance must run before
     * download or stopAll, which otherwise hit a null queue.
     */
    private DownloadManager() {
        downloadQueue = new DownloadQueue();
        stopState = new StopState();
    }

    /** Initiates a download request
     *
     * @param entry Contains the information needed to retrieve the file
     */
    public static void download(DownloadRequest entry) {
        // Plain concatenation adds no separator: baseUrl "media/" with fileName "a.mp4" gives
        // "media/a.mp4".
        final String url = entry.cdn + entry.relativeUrl;
        final String fileName = entry.fileName();
        final Uri source = Uri.parse(url);
        final Uri destination = Uri.fromFile(new File(StorageDirectory.getPath() + fileName));
        // The request is recorded before the released check, so a throw below still leaves its
        // database row.
        int id = DownloadDatabase.getInstance().addRequest(entry);

        DownloadTask task = new DownloadTask(id, source, destination, stopState);
        if (downloadQueue.released) {
            throw new IllegalStateException("DownloadManager was already released");
        }
        downloadQueue.queue.add(task);
    }

    /**
     * This stops all current downloads and marks their entries as pending
     */
    public final synchronized void stopAll() {
        Logger3.log(" Stopping All Running Downloads ");
        // A released queue is left as is, but database entries are still reset below.
        if (!downloadQueue.released) {
            downloadQueue.queue.clear();
            downloadQueue.worker.stopped = true;
        }

        for (DownloadEntry pendingEntry : DownloadDatabase.getInstance().getPendingEntries()) {
            DownloadDatabase.getInstance().updateStatus(pendingEntry.request.id, DownloadStatus.STATUS_PENDING);
            DownloadDatabase.getInstance().deleteTask(pendingEntry.id);
        }
    }
}
