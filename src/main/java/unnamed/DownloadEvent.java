/*
 * Carries a download instruction from JSON: offers with their files, a minimum free space and a
 * maximum cache size.
 */
package unnamed;

import java.util.List;

public class DownloadEvent
{
    @JsonField(name = "Offers")
    public List<OfferDownloads> offers = null;

    @JsonField(name = "FreeSpaceMin")
    public Integer freeSpaceMin;

    @JsonField(name = "CacheSizeMax")
    public int cacheSizeMax;
}
