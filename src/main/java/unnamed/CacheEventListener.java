package unnamed;

/**
 * Callbacks performed on the different events of the cache
 */
public interface CacheEventListener {

    /**
     * Callback when no cache path found
     */
    public void onPathChanged(String message);

    /**
     * Callback notified when the cacher is enabled
     */
    public void onEnabledChanged(boolean state);

    /**
     * Callback notified when loading of the cache is started
     */
    public void onBegin();

    /**
     * Callback notifies on finished loading the cache
     */
    public void onFinish();

    /**
     * Callback notifies on failed reach the request
     */
    public void onFailure();

    /**
     * Callback notifies when cache is cleared
     */
    public void onCleared();
}
