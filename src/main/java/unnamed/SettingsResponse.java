/*
 * Holds a session and two flags from JSON. The boxed Booleans can be null, unlike primitives.
 */
package unnamed;

public final class SettingsResponse
{
    @JsonField(name="Session")
    public SessionToken session;

    @JsonField(name="IsBackupAdsEnabled")
    public Boolean isBackupAdsEnabled;

    @JsonField(name = "ReplaceWebViewUserAgent")
    public Boolean replaceWebViewUserAgent;
}
