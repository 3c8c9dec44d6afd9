package unnamed;

import android.view.View;

import rx.Observable;
import rx.android.MainThreadSubscription;

/**
 * View events as rx Observables.
 */
public final class ViewEvents {
    private ViewEvents() {
    }

    /**
     * Emits null on every click of the view. Subscribing sets the view's click listener (replacing
     * the one before); unsubscribing removes it.
     */
    public static Observable<Void> clicks(final View view) {
        return Observable.create(subscriber -> {
            MainThreadSubscription.verifyMainThread();
            view.setOnClickListener(v -> {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(null);
                }
            });
            subscriber.add(new MainThreadSubscription() {
                @Override
                protected void onUnsubscribe() {
                    view.setOnClickListener(null);
                }
            });
        });
    }
}
