package unnamed;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Queue of download tasks, processed by a worker thread started on construction.
 */
public final class DownloadQueue
{
    public final LinkedBlockingQueue<DownloadTask> queue = new LinkedBlockingQueue<DownloadTask>();

    public boolean started = false;

    public boolean released = false;

    public final DownloadWorker worker;

    /**
     * Starts the worker at once, handing it this same queue instance.
     */
    public DownloadQueue()
    {
        worker = new DownloadWorker( queue );
        worker.start();
    }
}
