package unnamed;

/**
 * Interface to provide start and update callbacks to show the progress for the api.
 */
public interface ProgressCallback {

    /**
     * Method thats gets called when the response is started to load
     */
    public void onStart();

    /**
     * Updated callback performed when the response loading in progress
     *
     * @param position Current view position
     * @param count    Total view count
     * @param name     Current view name
     * @param url      Current view url
     * @param message  Show progress message
     */
    public void onUpdate(int position, int count, String name, String url, String message);

}
