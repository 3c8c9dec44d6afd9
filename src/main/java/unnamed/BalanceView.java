/*
 * Presents a Balance for serialization under the same four JSON names, with the amount held as
 * text.
 */
package unnamed;

/**
 * This class represents a simple model for a GetDeviceBalance/RedeemDeviceBalance balances
 *
 */
@Deprecated
public final class BalanceView
{

    @JsonField(name = "DisplayName")
    private String displayName = null;
    @JsonField(name = "ExternalCurrencyId")
    private String externalCurrencyId = null;
    @JsonField(name = "Amount")
    private String amount = null;
    @JsonField(name = "PayoutId")
    private String payoutId = null;

    public BalanceView(Balance balance)
    {
        this.displayName = balance.displayName;
        this.externalCurrencyId = balance.externalCurrencyId;
        // Double.toString gives forms such as "7.5", or "1.0E7" for large values, rather than a
        // fixed-decimal string.
        this.amount = Double.toString(balance.amount);
        this.payoutId = balance.payoutId;
    }

}
