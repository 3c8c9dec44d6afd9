/*
 * Sends balances for redemption and folds the returned receipts back into per-currency totals.
 * redeemBalances merges the incoming balances into the cached map, which is keyed by payout id,
 * and saves it. It then queues a request carrying the encoded payout ids and hands the shared
 * RedeemResult to the success listener. applyReceipts takes such a result and its receipts, sums
 * the redeemed amounts by currency, and removes redeemed entries from the map. The map has to be
 * filled before applyReceipts reads it.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/* package */final class BalanceRedeemer
{

    /**
     * Returns true whenever the merged map is non-empty, even if no request was sent or the inner
     * try caught an exception. Returns false for null input, for an empty merged map, or for an
     * exception outside the inner try.
     */
    public static boolean redeemBalances(BalancesResponse balances)
    {
        try {
            if (balances != null) {
                // Collect the balances by payout id
                RedeemResult redeemResult = new RedeemResult();
                List<Balance> currencies = balances.balances;
                // Starts from the cached balances, so entries not yet redeemed are sent again
                // together with the new ones. Because put replaces, a later balance with the same
                // payout id overwrites an earlier one.
                redeemResult.balancesByPayoutId = BalanceCache.loadBalances();

                if (currencies != null && currencies.size() > 0) {
                    for (Balance balance : currencies) {
                        redeemResult.balancesByPayoutId.put(balance.payoutId, balance);
                    }
                }
                // The merged map is saved before any request is attempted.
                BalanceCache.saveBalances(redeemResult.balancesByPayoutId);

                if (redeemResult.balancesByPayoutId.size() > 0) {
                    ServerResponseHandler rrh = ServerResponseHandler.getInstance();
                    try {
                        // When canSendRequests is false, sending is skipped with only an info log,
                        // and the method still returns true.
                        if (ServerResponseHandler.canSendRequests() && redeemResult.balancesByPayoutId != null) {
                            List<String> payoutIds = new ArrayList<String>();

                            if (redeemResult.balancesByPayoutId != null && redeemResult.balancesByPayoutId.size() > 0) {
                                Set<Map.Entry<String, Balance>> balanceSet = redeemResult.balancesByPayoutId.entrySet();
                                for (Map.Entry<String, Balance> entry : balanceSet) {
                                    Balance balance = entry.getValue();
                                    // Entries with a null or empty payout id stay in the map but
                                    // are not sent. For example, three entries where one has an
                                    // empty id produce a two-element array.
                                    if (!TextUtils.isEmpty(balance.payoutId)) {
                                        payoutIds.add(balance.payoutId);
                                    }
                                }
                            }
                            String[] payoutIdArray = payoutIds.toArray(new String[payoutIds.size()]);

                            EncoderContext context = EncoderContext.getInstance();
                            String ids = ListEncoder.encode(payoutIdArray, context);
                            String url = CurrencyUrlBuilder.build("PublicServices/AfppApiRestV1.svc/RedeemDeviceBalanceV2");
                            RedeemSuccessListener listener = new RedeemSuccessListener(rrh, redeemResult);
                            RedeemErrorListener errorListener = new RedeemErrorListener(rrh);
                            ApiRequest r = new TypedJsonRequest<RedeemResponse>(1, url, RedeemResponse.class, ids, listener, errorListener);
                            r.tag = "NativeXRequest";
                            NetworkManager.ensureInitialized();
                            ApiRequestQueue queue = NetworkManager.getRequestQueue();
                            queue.add(r);
                        }
                        else {
                            Logger3.logInfo("RedeemCurrency request did not meet the initial requirements");
                        }
                    }
                    catch (Exception e) {
                        Logger3.logException("ServerRequestManager: Unexpected exception caught while executing RedeemCurrency request.", e);
                    }
                    return true;
                }
            }
        }
        catch (Exception e) {
            Logger3.logError("ServerResponseHandler: Unexpected exception caught while handling GetDeviceBalance request.");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Applies redeem receipts to the result, consolidating the redeemed balances per currency.
     */
    static void applyReceipts(RedeemResult reportBalances, List<Receipt> receipts)
    {
        // Both lists are replaced with fresh ones, so anything left by an earlier call on the same
        // result is discarded.
        reportBalances.receipts = new ArrayList<String>();
        reportBalances.balances = new ArrayList<Balance>();

        Map<String, Balance> redeemedBalances = new HashMap<String, Balance>();

        // receipts must be non-null, since iterating a null list throws here and is caught by no
        // handler in this method.
        for (Receipt receipt : receipts) {
            // A receipt whose payout id is not in the map is ignored. This includes a second
            // receipt for a payout already removed further down.
            Balance balance = reportBalances.balancesByPayoutId.get(receipt.payoutId);

            if (balance != null) {
                // Add the receipt to the list of receipts
                if (!TextUtils.isEmpty(receipt.receiptId) && !reportBalances.receipts.contains(receipt.receiptId)) {
                    reportBalances.receipts.add(receipt.receiptId);
                }

                // Totals are keyed by externalCurrencyId. A null currency id is a valid HashMap
                // key, so such balances form their own group.
                Balance currencyBalance = redeemedBalances.get(balance.externalCurrencyId);
                // Get an existing balance of the same currency
                if (currencyBalance == null) {
                    // Start a new per-currency balance at zero
                    currencyBalance = new Balance(balance);
                    currencyBalance.amount = 0.0;
                    redeemedBalances.put(balance.externalCurrencyId, currencyBalance);
                }

                // For example, payout A (5.0, currency X) and payout B (2.5, currency X) give a
                // single X entry of 7.5, which carries A's other fields.
                currencyBalance.amount += balance.amount;

                // Removing each redeemed entry leaves only unredeemed balances in the map, and the
                // loop below logs those.
                reportBalances.balancesByPayoutId.remove(balance.payoutId);
            }
        }

        // Now add all the redeemedBalances to the consolidated list
        for (Balance b : redeemedBalances.values()) {
            // The order of the consolidated list follows HashMap iteration and is not defined.
            reportBalances.balances.add(b);
        }

        // Log the balances that were not redeemed.
        for (Balance b : reportBalances.balancesByPayoutId.values()) {
            Logger3.logWarning("Unredeemed balance still exists: " + b.payoutId);
        }


    }
}
