/*
 * Builds a report from a RedeemResult. It copies the receipts and messages, and turns each
 * consolidated Balance into a BalanceView whose amount is text.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a simple model for a GetDeviceBalance/RedeemDeviceBalance report
 *
 */
@Deprecated
public final class BalanceReport
{

    @JsonField(name = "balances")
    List<BalanceView> balances;
    @JsonField(name = "receipts")
    private List<String> receipts;
    @JsonField(name = "messages")
    private List<Object> messages;

    public BalanceReport(RedeemResult redeemResult)
    {
        // Copying with the ArrayList constructor requires both receipts and messages in the result
        // to be non-null.
        this.receipts = new ArrayList<String>(redeemResult.receipts);
        this.messages = new ArrayList<Object>(redeemResult.messages);

        // Now create the balance list from the consolidated balances.
        this.balances = new ArrayList<BalanceView>();

        List<Balance> list = redeemResult.balances;
        // A null balances list yields an empty report list instead of an exception.
        Balance[] balances = list != null ? list.toArray(new Balance[list.size()]) : new Balance[0];
        for (Balance balance : balances) {
            BalanceView balanceView = new BalanceView(balance);
            this.balances.add(balanceView);
        }
    }

}
