package unnamed;

/** Answers whether currency requests may go out, and takes the outcome of a redeem. */
final class ServerResponseHandler {
    private static final ServerResponseHandler instance = new ServerResponseHandler();

    private ServerResponseHandler() {
    }

    static ServerResponseHandler getInstance() {
        return instance;
    }

    /** Requests need a session. */
    static boolean canSendRequests() {
        SessionToken session = EncoderContext.getInstance().session;
        return session != null && session.sessionId != null;
    }

    /** The unredeemed balances go back to the cache for the next attempt. */
    void onRedeemed(RedeemResult result) {
        BalanceCache.saveBalances(result.balancesByPayoutId);
        Logger3.logInfo("Redeemed " + result.receipts.size() + " receipts in " + result.balances.size() + " currencies");
    }

    void onRedeemFailed(Exception error) {
        Logger3.logException("RedeemCurrency request failed", error);
    }
}
