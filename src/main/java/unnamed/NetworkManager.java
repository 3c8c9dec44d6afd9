package unnamed;

/** Holds the currency service's request queue, made on first use. */
final class NetworkManager {
    private static ApiRequestQueue requestQueue;

    private NetworkManager() {
    }

    static synchronized void ensureInitialized() {
        if (requestQueue == null) {
            requestQueue = new ApiRequestQueue();
        }
    }

    static synchronized ApiRequestQueue getRequestQueue() {
        return requestQueue;
    }
}
