/*
 * Holds an app's credentials and its current access token, with expiry and fetch time, as a
 * persistent config. Fields marked PersistedField are written and read by the PersistentConfig
 * base through save, clear and restore; timestamp has no such mark. update replaces the
 * credentials, blanks the token and saves at once. updateFromJson fills the token from a token
 * response and stamps the current time, but neither it nor the setters save. RequestExecutor
 * treats an empty token string as a signal to refresh before sending an authenticated request.
 */
package com.nornera.android.core.private_;

import android.content.Context;

import com.nornera.android.core.DebugConfig;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.private_.FieldSerializer.PersistedField;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a basic access token needed for some core funcionalities related to app data protection.
 */
public abstract class AccessToken extends PersistentConfig
{

  private static final long serialVersionUID = -8310323902235603016L;

  /**
   * Same unit as expiresIn after updateFromJson scales the server's seconds by 1000, so this
   * default is in milliseconds.
   */
  private static final long DEFAULT_EXPIRES_IN = 7000000; // 7000000 ~ 2hr
  private static final String TAG              = LogTags.getTag(AccessToken.class);

  /**
   * The credentials stay null until update or restore sets them; hasCredentials reports whether
   * both are present.
   */
  @PersistedField(value = "app_id")
  private String             appId;
  @PersistedField(value = "app_secret")
  private String             appSecret;

  /**
   * Starts as an empty string rather than null, so hasAccessToken is false until a token response
   * arrives.
   */
  @PersistedField(value = "access_token")
  private String             accessToken       = "";
  @PersistedField(value = "expires_in")
  private long               expiresIn         = DEFAULT_EXPIRES_IN;

  private long               timestamp         = 0;

  /**
   * Gets the name of this access token.
   */
  public abstract String getName();

  /**
   * Gets the key for retrieving the access token.
   */
  public String getAccessTokenKey()
  {
    // Matches both the persisted field name and the JSON key read in updateFromJson.
    return "access_token";
  }

  /**
   * @param version
   *          the version of this subclass
   */
  public AccessToken(int version)
  {
    super(version);
  }

  /**
   * Constructor which will build and perform a save operation to persist the
   * new token state.
   * 
   * @param version
   *          the version of this subclass
   */
  public AccessToken(Context context, int version, String appId, String appSecret)
  {
    // Saving happens inside update, so if appId or appSecret is null nothing is stored and the
    // fields keep their defaults.
    super(version);
    update(context, appId, appSecret);
  }

  public String getAppId()
  {
    return appId;
  }

  public String getAppSecret()
  {
    return appSecret;
  }

  public String getAccessToken()
  {
    return accessToken;
  }

  public long getExpiresIn()
  {
    return expiresIn;
  }

  public long getTimestamp()
  {
    return timestamp;
  }

  public boolean hasAccessToken()
  {
    // Null and empty both count as no token, the same test RequestExecutor uses through
    // Validator.isNullOrEmpty before deciding to refresh.
    return (this.accessToken != null) && (!this.accessToken.isEmpty());
  }

  public void update(Context context, String appId, String appSecret)
  {
    // Either credential being null leaves every field unchanged and skips the save.
    if ((appId == null) || (appSecret == null)) return;

    this.appId = appId;
    this.appSecret = appSecret;
    // New credentials make any old token useless, so the token is cleared and expiry reset, which
    // makes the next authenticated request fetch a fresh token.
    this.accessToken = "";
    this.expiresIn = DEFAULT_EXPIRES_IN;
    this.timestamp = 1;

    // Persists the new credentials together with the cleared token state in one save.
    save(context);
  }

  /**
   * These setters change only memory; the caller must call save for the change to persist.
   */
  public void setAccessToken(String accessToken)
  {
    this.accessToken = accessToken;
  }

  public void setExpiresIn(long expiresIn)
  {
    this.expiresIn = expiresIn;
  }

  private void resetExpiresIn()
  {
    this.expiresIn = DEFAULT_EXPIRES_IN;
  }

  public void setTimestamp(long timestamp)
  {
    this.timestamp = timestamp;
  }

  public boolean hasCredentials()
  {
    return (appId != null) && (appSecret != null);
  }

  public void updateFromJson(JSONObject json)
  {
    try {
      // A response without access_token keeps the previous token but still updates expiry and
      // timestamp.
      if (json.has("access_token")) {
        this.accessToken = json.getString("access_token");
      }
      if (json.has("expires_in")) {
        // The server gives seconds: an expires_in of 3600 becomes 3600000 here.
        this.expiresIn = json.getLong("expires_in") * 1000;
      }
      else {
        // Without an expires_in value, an expiry from an earlier response is replaced by the
        // default.
        resetExpiresIn();
      }
      // Wall-clock time of this refresh, so the token's age can be compared with expiresIn. It is
      // skipped if reading either key throws.
      this.timestamp = System.currentTimeMillis();

    }
    catch (JSONException e) {
      DebugConfig.isEnabled();
    }
  }

  @Override
  public boolean clear(Context context)
  {
    return super.clear(context);
  }

  @Override
  public synchronized boolean restore(Context context)
  {
    return super.restore(context);
  }
}
