package unnamed;

import java.util.List;

/**
 * This class provides the response for a RedeemDeviceBalance request.
 *
 */
public class RedeemResponse
{

    /**
     * Each receipt's payoutId is matched against the merged balances when applied.
     */
    @JsonField(name = "Receipts")
    public List<Receipt> receipts = null;
    @JsonField(name = "Messages")
    public List<Object> messages = null;

}
