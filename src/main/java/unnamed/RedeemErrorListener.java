package unnamed;

/** A failed redeem: the balances stay cached. */
final class RedeemErrorListener implements ApiRequest.ErrorListener {
    final ServerResponseHandler handler;

    RedeemErrorListener(ServerResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onErrorResponse(Exception error) {
        handler.onRedeemFailed(error);
    }
}
