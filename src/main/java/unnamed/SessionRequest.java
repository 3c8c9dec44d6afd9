/*
 * Wraps a session token as the single JSON field named Session.
 */
package unnamed;

public final class SessionRequest
{
    @JsonField(name = "Session")
    public SessionToken session;
}
