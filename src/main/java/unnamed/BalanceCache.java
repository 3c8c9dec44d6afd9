package unnamed;

import java.util.HashMap;
import java.util.Map;

/** The balances still to redeem, by payout id, kept for the process. */
final class BalanceCache {
    private static final Map<String, Balance> balances = new HashMap<String, Balance>();

    private BalanceCache() {
    }

    /** A copy the caller may change. */
    static synchronized Map<String, Balance> loadBalances() {
        return new HashMap<String, Balance>(balances);
    }

    static synchronized void saveBalances(Map<String, Balance> byPayoutId) {
        balances.clear();
        if (byPayoutId != null) {
            balances.putAll(byPayoutId);
        }
    }
}
