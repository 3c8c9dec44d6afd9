package unnamed;

import java.util.Collections;

/** Applies the receipts of a redeem to the balances it was sent for. */
final class RedeemSuccessListener implements ApiRequest.Listener<RedeemResponse> {
    final ServerResponseHandler handler;
    final RedeemResult result;

    RedeemSuccessListener(ServerResponseHandler handler, RedeemResult result) {
        this.handler = handler;
        this.result = result;
    }

    @Override
    public void onResponse(RedeemResponse response) {
        BalanceRedeemer.applyReceipts(result, response == null || response.receipts == null
                ? Collections.<Receipt>emptyList() : response.receipts);
        handler.onRedeemed(result);
    }
}
