/*
 * Describes one downloadable file read from JSON. Equality and hashing depend on the MD5 value
 * alone, so two requests for the same content match regardless of CDN, URL or id.
 */
package unnamed;

import java.util.Arrays;

public class DownloadRequest
{
    /**
     * Not mapped from JSON, unlike most fields here.
     */
    public long id;

    @JsonField(name = "CDN")
    public String cdn;

    @JsonField(name="FileSize")
    public long fileSize;

    @JsonField(name= "ExpirationDateUTC")
    public long expirationDateUtc;

    @JsonField(name = "MD5")
    public String md5;

    @JsonField(name = "Ext")
    public String extension;

    public DownloadStatus status;

    @JsonField(name="RelativeUrl")
    public String relativeUrl;

    /**
     * Sets the CDN base URL, appending a trailing "/" if it is missing.
     * @param cdn base URL to store.
     */
    public final void setCdn(String cdn)
    {
        this.cdn = cdn;
        // A null argument throws here. For example, "host/files" is stored as "host/files/".
        if (!this.cdn.endsWith("/"))
            this.cdn += "/";
    }

    public final String fileName()
    {
        // For example, md5 "ab12" with extension "png" gives "ab12.png". A null part appears as
        // the text "null".
        return md5 + "." + extension;
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof DownloadRequest)) {
            return false;
        }
        if (o == this) {
            return true;
        }
        String otherMd5 = ((DownloadRequest) o).md5;
        // A null md5 on this object throws, while a null md5 on the other request only returns
        // false.
        return md5.equals(otherMd5);
    }

    @Override
    public int hashCode()
    {
        // Hashes only md5, consistent with equals.
        return Arrays.hashCode(new Object[] {
                this.md5 });
    }
}
