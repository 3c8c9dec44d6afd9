/*
 * Runs downloads on background threads: download logs the held retry policy's store and hands an
 * id, a URL, a delay in seconds and a try count of 0 to a DownloadTask3 that also receives this
 * loader. The listener, shutdown and the stopped flag are guarded by this object's monitor.
 */
package unnamed;

import com.obrorio.android.http.HttpConnection;

import java.io.File;
import java.io.InputStream;

public final class ConfigLoader {

    public interface StreamHandler {
        boolean handleStream(String configName, InputStream requestCaller);
    }

    Logger5 logger;

    HttpConnection com;

    public File cacheFile;

    RetryPolicy config;

    StreamHandler listener;

    boolean stopped;

    public ConfigLoader(RetryPolicy config) {
        this.logger = Logger5.getRoot().forObject(this);
        this.logger.debug("init");
        // A null argument gives a RetryPolicy built from null; otherwise the result of
        // config.copy() is kept.
        this.config = config == null ? new RetryPolicy(null) : config.copy();
    }

    public final synchronized void shutdown() {
        this.logger.debug("shutdown");
        if (this.com != null) {
            this.com.close2();
        }
        this.stopped = true;
        // notify wakes one thread waiting on this monitor after stopped has been set.
        notify();
    }

    public final synchronized void setListener(StreamHandler listener) {
        this.listener = listener;
    }

    public final void download(String downloadId, String urlToDownload, double delaySec) {
        RetryPolicy downloadConfig = this.config;
        this.logger.logKeyValue("config", downloadConfig.store);
        startDownload(downloadId, urlToDownload, delaySec, 0);
    }

    final void startDownload(String downloadId, String constructUrl, double delaySec, int numberOfTries) {
        new BackgroundThread(new DownloadTask3(this, downloadId, constructUrl, delaySec, numberOfTries)).start();
    }

    public final synchronized void clearListener() {
        this.listener = null;
    }
}
