/*
 * Pairs a session token with a list of payout ids as JSON fields.
 */
package unnamed;

import java.util.List;

public final class PayoutRequest
{
    @JsonField(name = "Session")
    public SessionToken session;

    @JsonField(name= "PayoutIds")
    public List<String> payoutIds;
}
