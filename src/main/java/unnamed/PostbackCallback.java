package unnamed;

/** Told how a postback ended. */
public interface PostbackCallback {
    void onPostbackSuccess(String url);

    /** code is the last HTTP status, or a negative code when no answer came. */
    void onPostbackFailure(String url, int code);
}
