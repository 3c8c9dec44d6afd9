/*
 * CacheQueueManager sets this on CacheWorker with each request; it has three result methods.
 */
package unnamed;

public interface RequestCallback {
    public void onResult(CacheResult response);
    public void onSuccess(ApiResponse response);
    public void onFailure(ApiResponse response);
}
