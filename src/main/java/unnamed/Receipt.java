package unnamed;

/**
 * A receipt for a redeemed payout, returned by a RedeemDeviceBalance request.
 *
 */
public final class Receipt
{

    /**
     * payoutId links the receipt back to the balance it redeems.
     */
    @JsonField(name = "PayoutId")
    public String payoutId;

    @JsonField(name = "ReceiptId")
    public String receiptId;
}
