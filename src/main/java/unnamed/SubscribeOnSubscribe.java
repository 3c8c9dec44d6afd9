/*
 * Subscription to the source happens at once on the calling thread; only the delivery of
 * completion or an error waits for the worker.
 */
package unnamed;

// Delivers the source's terminal events on a worker of the given scheduler.
public final class SubscribeOnSubscribe implements Observable.OnSubscribe {
    final Observable source;
    final Scheduler scheduler;


    @Override
    public final void call(final Subscriber subscriber) {
        // One MultipleAssignmentSubscription owns both the worker and the source's subscription.
        // It goes downstream before the source is subscribed, so unsubscribing it cancels upstream
        // work and any scheduled delivery.
        MultipleAssignmentSubscription result = new MultipleAssignmentSubscription();
        final Scheduler.Worker worker = scheduler.createWorker();
        result.add(worker);
        subscriber.onSubscribe(result);

        source.subscribeTo(new Subscriber() {

            @Override
            public void onSubscribe(Subscription subscription) {
                result.add(subscription);
            }

            @Override
            public void onCompleted() {
                worker.schedule(new Action0() {
                    @Override
                    public void call() {
                        // Unsubscribing in finally releases the worker after delivery, even when
                        // the subscriber throws.
                        try {
                            subscriber.onCompleted();
                        } finally {
                            result.unsubscribe();
                        }
                    }
                });
            }

            @Override
            public void onError(final Throwable throwable) {
                worker.schedule(new Action0() {
                    @Override
                    public void call() {
                        try {
                            subscriber.onError(throwable);
                        } finally {
                            result.unsubscribe();
                        }
                    }
                });
            }
        });
    }

    public SubscribeOnSubscribe(Observable source, Scheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }
}
