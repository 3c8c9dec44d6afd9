/*
 * Completion-only callback contract: a subscription handle, then completion or an error.
 */
package unnamed;

import rx.Subscription;

public interface Subscriber {

    void onCompleted();

    void onError(Throwable throwable);

    void onSubscribe(Subscription subscription);

}
