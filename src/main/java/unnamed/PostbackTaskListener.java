package unnamed;

/** Passes a postback's outcome to the caller's callback, if any; failures are logged. */
final class PostbackTaskListener implements PostbackCallback {
    final PostbackService service;
    final PostbackCallback callback;

    PostbackTaskListener(PostbackService service, PostbackCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void onPostbackSuccess(String url) {
        if (callback != null) {
            callback.onPostbackSuccess(url);
        }
    }

    @Override
    public void onPostbackFailure(String url, int code) {
        service.sdk.getLogger().warn("PostbackService", "Failed to submit postback with code " + code + " to " + url);
        if (callback != null) {
            callback.onPostbackFailure(url, code);
        }
    }
}
