/*
 * Read-only holder for two timestamps and a forced-update version string, each returned unchanged
 * by a renamed getter.
 */
package co.draretec.model;

public class VersionInfo {
    private String meta_matrix_timestamp;
    private String ad_list_timestamp;
    private String force_update_version;

    public String getMetaLastUpdatedTime() {
        return meta_matrix_timestamp;
    }

    public String getAdListLastUpdatedTime() {
        return ad_list_timestamp;
    }

    public String getForceUpdateVersion() { return force_update_version; }
}
