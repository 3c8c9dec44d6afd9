/*
 * Lists the stages a download can report: started, progress, end, stopped and error.
 */
package unnamed;

public enum DownloadEvent2 {
    DOWNLOAD_STARTED,
    DOWNLOAD_PROGRESS,
    DOWNLOAD_END,
    DOWNLOAD_STOPPED,
    DOWNLOAD_ERROR
}
