package unnamed;

import rx.functions.Action1;

/**
 * Error consumers for Rx subscriptions whose failures are only logged.
 */
public final class ErrorHandler {

    private ErrorHandler() {
    }

    public static Action1<Throwable> create() {
        return throwable -> Logger6.logVerbose("error=%s", throwable.getMessage());
    }
}
