/*
 * Groups the files to download for one offer id, as read from JSON.
 */
package unnamed;

import java.util.List;

public final class OfferDownloads
{
    @JsonField(name="Files")
    public List<DownloadRequest> files;

    @JsonField(name="OfferId")
    public long offerId;
}
