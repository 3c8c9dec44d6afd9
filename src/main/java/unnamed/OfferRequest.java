/*
 * Holds offer content, a view timeout and the offer ids it applies to, all mapped from JSON.
 */
package unnamed;

import java.util.List;

public class OfferRequest
{
    @JsonField(name = "Content")
    public String content;

    @JsonField(name = "ViewTimeout")
    public long viewTimeout;

    @JsonField(name = "OfferIds")
    public List<String> offerIds;
}
