package unnamed;

/** Result of a cached request (RequestCallback.onResult). */
public class CacheResult {
}
