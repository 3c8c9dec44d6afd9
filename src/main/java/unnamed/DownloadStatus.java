package unnamed;

/** State of an offer download (DownloadRequest.status). */
public enum DownloadStatus {
    STATUS_PENDING
}
