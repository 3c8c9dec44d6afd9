/*
 * Holds one balance entry mapped from JSON: an amount, a display name, an external currency id and
 * the payout id it is keyed by.
 */
package unnamed;

/**
 * This class represents a simple model for a GetDeviceBalance/RedeemDeviceBalance balances
 *
 */
public final class Balance
{

    @JsonField(name = "Amount")
    public double amount = 0.0;
    @JsonField(name = "DisplayName")
    String displayName = null;
    @JsonField(name = "ExternalCurrencyId")
    public String externalCurrencyId = null;
    @JsonField(name = "PayoutId")
    public String payoutId = null;

    /**
     * Copies all four fields so that applyReceipts can start a per-currency total without changing
     * the source entry's amount.
     */
    public Balance(Balance balance)
    {
        this.amount = balance.amount;
        this.displayName = balance.displayName;
        this.externalCurrencyId = balance.externalCurrencyId;
        this.payoutId = balance.payoutId;
    }

}
