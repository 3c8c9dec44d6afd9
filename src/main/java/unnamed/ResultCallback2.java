package unnamed;

/**
 * Receives the result of a download
 */
public interface ResultCallback2 {
    /**
     * Called with the download event
     *
     * @param event the download event
     */
    public void onResult(DownloadEvent event);
}
