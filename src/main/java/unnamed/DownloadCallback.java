package unnamed;

/**
 * Callbacks for download events, keyed by download id.
 */
public interface DownloadCallback
{
    /**
     * Each event carries only the download id, with no request details.
     */
    void onStart(int downloadId);

    void onSuccess(int downloadId);

    void onError(int downloadId);
}
