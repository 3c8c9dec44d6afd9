package unnamed;

import java.util.List;
import java.util.Map;

/**
 * This class represents a model of a consolidated report for a GetDeviceBalance/RedeemDeviceBalance request.
 *
 */
public final class RedeemResult
{

    /**
     * The list of consolidated balances.
     */
    @JsonField(name = "balances")
    List<Balance> balances;
    /**
     * The list of redeemed receipts.
     */
    @JsonField(name = "receipts")
    List<String> receipts;
    /**
     * The list of messages received.
     */
    @JsonField(name = "messages")
    List<Object> messages;
    /**
     * A map of the consolidated balances by payoutId
     */
    Map<String, Balance> balancesByPayoutId;

}
