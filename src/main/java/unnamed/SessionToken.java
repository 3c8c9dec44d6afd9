/*
 * Wraps a JSON session id. equals compares tokens by that id only, treats two tokens with null ids
 * as equal, and rejects anything that is not a SessionToken.
 */
package unnamed;

public final class SessionToken
{
    @JsonField(name = "SessionId")
    public String sessionId;

    @Override
    public final boolean equals(Object o)
    {
        if (o == null || !(o instanceof SessionToken)) {
            return false;
        }

        if (sessionId == null) {
            return ((SessionToken)o).sessionId == null;
        }

        return sessionId.equals(((SessionToken)o).sessionId);
    }
}
