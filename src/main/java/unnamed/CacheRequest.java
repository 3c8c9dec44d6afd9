package unnamed;

/**
 * The Base Request Class its all the information that is required to send the API
 * It provides all the information that is required for caching the responses contents
 */
public final class CacheRequest {

    public String path;
    public int sizeLimit;
    public String version = "0";
    public String token = null;
    public double latitude ;
    public double longitude ;
    public String label ;
    /**
     * Copied to CacheWorker.cacheEnabled on send; set false there when no cache location is
     * usable.
     */
    public boolean enabled;
    
    private String mode = "1";
    public String identifier;

    private boolean active = false;
}
