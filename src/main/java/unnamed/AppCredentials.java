package unnamed;

/**
 * Contains the credentials of an app integrating the SDK
 */
public final class AppCredentials {

  /**
   * The AppCredential that represents a lack of credentials, used as setting state as pre-start
   * */
  public static AppCredentials EMPTY = new AppCredentials("", "");

	/**
   * Collects the values needed to construct the credentials incrementally.
   */
	public static final class Builder {

    /**
     * Unique application/publisher identifier
     */
    public String appId;

    /**
     * The current user identifier of the publisher
     */
    public String userId;

    /**
     * The security token for the client.
     */
    String securityToken;

    /**
     * Constructs the initial AppCredentialBuilder
     * @param appId unique application/publisher identifier
     */
    public Builder(final String appId) {
      // Normalizing happens here and again on the update in initialize, so the builder always
      // holds a normalized app id.
      this.appId = FyberStringUtils.normalize(appId);
    }

    /**
     * Sets a new security token for the SDK to start using.
     *
     * @param securityToken security token that grants access to the SDK
     * @return The same object with the new security token
     */
    public final Builder setSecurityToken(final String securityToken) {
      // The token is normalized the same way as the app id.
      this.securityToken = FyberStringUtils.normalize(securityToken);
      return this;
    }
	}


	/**
   * Application/Publisher identifier
   */
  public final String appId;

  /**
   * User identifier for the application
   */
  public String userId;

  /**
   * The security token for the client.
   */
  public final String securityToken;


	/**
   * Constructs the credentials from the values of a Builder. The second argument is not used.
	 *
   * @param builder the builder to take the values from.
	 */
	public AppCredentials(final Builder builder, final byte ignored) {

    // The byte parameter only tells this public constructor apart from the private one.
    this(builder);
	}

	/**
   * Constructs the credentials by using a Builder to get the information
	 *
   * @param builder the builder to take the values from.
	 */
	private AppCredentials(final Builder builder) {

    // The values are read once here. Later changes to the builder do not reach these credentials,
    // except userId, which stays mutable.
    this.appId = builder.appId;
    this.userId = builder.userId;
    this.securityToken = builder.securityToken;
	}

	/**
   * Constructs the credentials without taking the information from a Builder instance
	 *
   * @param appId  application identifier
	 * @param userId the current user id. Considered empty if it is an empty string
	 */
	private AppCredentials(final String appId, final String userId) {

    this.appId = appId;
    this.userId = userId;
    // EMPTY has a null security token; toString prints it as "N/A".
    this.securityToken = null;
	}

  /**
   * Returns true when the given string is not empty and longer than 16 characters, which is the case for
   * advertiser app ids
   * @param appId the app id to check
   */
  public static boolean isValidAppId(final String appId) {
    // The limit is strict: a 16-character id gives false, a 17-character id gives true. Null or
    // empty gives false.
    return FyberStringUtils.isNotEmpty(appId) && appId.length() > 16;
  }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String toString() {

    // A null or empty user id or token prints as "N/A". A present token is printed as is.
    return String.format("AppId - %s\nUserId - %s\nSecurityToken - %s", this.appId, (FyberStringUtils.isNotEmpty(this.userId)) ? this.userId : "N/A", (FyberStringUtils.isNotEmpty(this.securityToken)) ? this.securityToken : "N/A");
	}

}
