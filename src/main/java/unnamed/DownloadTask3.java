/*
 * Runs one download attempt for a ConfigLoader on its own thread and, when the attempt fails,
 * schedules the next one through startDownload with a longer delay. The shared ConfigLoader is
 * both the lock and the wait monitor. The task sleeps on it, checks its stopped flag, publishes
 * the active transport in its com field and clears that field afterwards. A stream that opens is
 * handed to the listener, whose boolean answer decides between keeping the stream and retrying.
 * Once retries run out, the listener, if any, gets a null stream.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import com.obrorio.android.http.HttpConnection;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

final class DownloadTask3 implements Runnable {
    private ConfigLoader downloader;
    private String downloadId;
    private String url;
    private double initialDelaySecs;
    /**
     * Zero for the first attempt, and each rescheduled attempt gets one more. It is both the
     * exponent of the backoff and the value compared with retry_max_count.
     */
    private int retryNo;

    @Override
    public final void run() {
        ConfigLoader downloader = this.downloader;
        downloader.logger.debug("thread started");
        String message = "doDownload - downloadId: " + downloadId + " url: " + url + " initialDelaySecs: " + initialDelaySecs + " retryNo: " + retryNo;
        // Only the first attempt logs the whole config, so retries don't repeat it.
        if (retryNo == 0) {
            message = message + " config: " + downloader.config;
        }
        downloader.logger.debug(message);
        synchronized (downloader) {
            if (initialDelaySecs > 0.0) {
                try {
                    downloader.logger.debug("sleep");
                    // Waiting on the downloader instead of sleeping releases its lock during the
                    // delay, and a notify on the downloader can end the wait early. The stopped
                    // check below then decides whether to go on. An interrupt ends the task with
                    // no retry.
                    downloader.wait((long) (initialDelaySecs * 1000.0));
                    downloader.logger.debug("wakeup");
                } catch (InterruptedException e) {
                    e.getMessage();
                    return;
                }
            }
            if (downloader.stopped) {
                return;
            }
        }
        downloader.logger.debug("fire");
        InputStream inputStream = null;
        boolean success = false;
        boolean keepStream = false;

        try {
            synchronized (downloader) {
                HttpConnection transport;
                if (downloader.cacheFile == null) {
                    downloader.logger.debug("no partials for http transport");
                    transport = new HttpTransport();
                } else {
                    transport = new PartialDownloader(new HttpTransport(), downloader.cacheFile);
                }
                downloader.com = transport;
                // The config timeout is in seconds. A missing value gives -1 * 1000 = -1000, which
                // an HttpTransport ignores because it only applies positive timeouts.
                downloader.com.setTimeout(downloader.config.store.getInt("timeout", -1) * 1000);
            }
            // The stream is opened outside the lock, so other threads that synchronize on the
            // downloader can reach com in the meantime.
            inputStream = downloader.com.openStream(url);
            downloader.logger.debug("success");
            success = true;
            synchronized (downloader) {
                // If no listener is set or the download was stopped, the stream is closed but
                // success stays true, so no retry follows.
                if (downloader.listener != null && !downloader.stopped) {
                    // the handler's result decides whether the stream is kept or closed and the download retried
                    success = downloader.listener.handleStream(downloadId, inputStream);
                    keepStream = success;
                } else {
                    inputStream.close();
                }
            }
        } catch (HttpConnection.ConnectionException e) {
            downloader.logger.debug("aborted!");
        } catch (ClientProtocolException e) {
            e.getMessage();
        } catch (ConnectTimeoutException e) {
            e.getMessage();
        } catch (IOException e) {
            e.getMessage();
        } finally {
            // When the handler accepted the stream, the handler now owns it. On every other path,
            // including exceptions, the stream is closed here.
            if (!keepStream) {
                IoUtils.closeQuietly(inputStream);
            }
            synchronized (downloader) {
                downloader.com = null;
            }
            // Every caught failure leaves success false, including an abort, so a retry is still
            // scheduled. The next task checks stopped after its delay.
            if (!success) {
                int maxCount = downloader.config.store.getInt("retry_max_count", -1);
                if (maxCount == -1) {
                    maxCount = Integer.MAX_VALUE;
                }
                if (retryNo < maxCount) {
                    // exponential backoff, capped at the configured maximum delay
                    double newDelay  = downloader.config.store.getDouble("retry_initial_delay", -1.0);
                    if (newDelay <= -1.0) {
                        newDelay = 1.0;
                    }
                    double coef = downloader.config.store.getDouble("retry_coefficient", -1.0);
                    if (coef <= 0.001) {
                        coef = 1.0;
                    }
                    // For example, retry_initial_delay 10, coefficient 2 and retryNo 3 give 10 *
                    // 2^3 = 80 seconds. That is then lowered to getMaxDelay if the cap is smaller.
                    newDelay *= Math.pow(coef, retryNo);
                    if (newDelay >= downloader.config.getMaxDelay()) {
                        newDelay = (double) downloader.config.getMaxDelay();
                    }
                    downloader.startDownload(downloadId, url, newDelay, retryNo + 1);
                } else {
                    // With retry_max_count 0, the first failure lands here at once.
                    ConfigLoader.StreamHandler newListener = downloader.listener;
                    if (newListener != null) {
                        newListener.handleStream(downloadId, null);
                    }
                }
            }
        }
    }

    DownloadTask3(ConfigLoader downloader, String downloadId, String url, double initialDelaySecs, int retryNo) {
        this.downloader = downloader;
        this.downloadId = downloadId;
        this.url = url;
        this.initialDelaySecs = initialDelaySecs;
        this.retryNo = retryNo;
    }
}
