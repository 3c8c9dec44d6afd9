package unnamed;

/**
 * Callback notifies on state changed for views
 */
public interface LoadCallback {

    /**
     * Callback performed on loaded data
     */
    public void onLoaded();

    /**
     * Callback performed on error occurs on loading data
     */
    public void onError();

    /**
     * Callback performed on response cancelled
     */
    public void onCancelled();
}
