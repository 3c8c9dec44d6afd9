package unnamed;

/**
 * Pairs a download request with its id.
 */
public final class DownloadEntry
{
    /**
     * Plain holder; both fields are public and start as 0 and null.
     */
    public int id;
    public DownloadRequest request;
}
