package co.draretec.model;

/**
 * OAuth access token as answered by oauth/token ({"token_type": …, "access_token": …}); the
 * Authorization header is "&lt;type&gt; &lt;token&gt;".
 */
public class AccessToken {
    private String token_type;
    private String access_token;

    public AccessToken(String tokenType, String accessToken) {
        this.token_type = tokenType;
        this.access_token = accessToken;
    }

    public String getAccessToken() {
        return access_token;
    }

    public String getTokenType() {
        return token_type;
    }
}
