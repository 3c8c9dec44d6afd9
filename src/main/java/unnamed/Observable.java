/*
 * A completion-only deferred operation. create stores an OnSubscribe function after passing it
 * through the RxPlugins.onCreate hook, and subscribeTo runs that function anew for each Subscriber
 * through the onSubscribeStart hook. subscribe(Action0) adapts a plain action into a Subscriber
 * and returns a CompositeSubscription. timer and the Observable2 bridge are factories built on
 * create. Failures that escape a subscribe function go to RxPlugins.onError and are rethrown
 * wrapped in a NullPointerException.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * A deferred operation that signals only completion or an error to its {@link Subscriber}s.
 */
public class Observable {
    /**
     * EMPTY completes right after handing out an empty subscription; NEVER signals nothing after
     * that. Both use the byte constructor, which skips the onCreate hook.
     */
    static final Observable EMPTY = new Observable(new OnSubscribe() {
        @Override
        public final void call(Subscriber subscriber) {
            subscriber.onSubscribe(Subscriptions.empty());
            subscriber.onCompleted();
        }
    }, (byte) 0);
    static final Observable NEVER = new Observable(new OnSubscribe() {
        @Override
        public final void call(Subscriber subscriber) {
            subscriber.onSubscribe(Subscriptions.empty());
        }
    }, (byte) 0);
    private final OnSubscribe onSubscribe;

    public interface Operator extends Transformer<Subscriber, Subscriber> {

    }

    public interface OnSubscribe extends Action1<Subscriber> {

    }

    private Observable(OnSubscribe onSubscribe) {
        this.onSubscribe = RxPlugins.onCreate(onSubscribe);
    }

    private Observable(OnSubscribe onSubscribe, byte unused) {
        this.onSubscribe = onSubscribe;
    }


    public static <T> T requireNonNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        } else {
            return obj;
        }
    }

    /**
     * Hands the throwable to the current thread's uncaught exception handler.
     */
    static void reportUncaught(Throwable throwable) {
        Thread currentThread = Thread.currentThread();
        currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, throwable);
    }

    /**
     * Makes any throwable the cause of a NullPointerException, so create and subscribeTo surface
     * every failure as one unchecked type.
     */
    private static NullPointerException wrapNullPointer(Throwable throwable) {
        NullPointerException nullPointerException = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
        nullPointerException.initCause(throwable);
        return nullPointerException;
    }

    /**
     * Creates an instance around the given subscribe function.
     */
    public static Observable create(OnSubscribe onSubscribe) {
        // A NullPointerException from the hook passes through unwrapped; anything else is first
        // reported to RxPlugins.onError and then wrapped.
        requireNonNull(onSubscribe);
        try {
            return new Observable(onSubscribe);

        } catch (NullPointerException nullPointerException) {
            throw nullPointerException;

        } catch (Throwable throwable) {
            RxPlugins.onError(throwable);
            throw wrapNullPointer(throwable);
        }
    }

    /**
     * Completes when the given source completes, ignoring its items.
     *
     * @param completable the source to subscribe to
     */
    public static Observable create(final Observable2<?> completable) {
        requireNonNull(completable);
        // Items from the source are dropped, and only completion or an error reaches the
        // subscriber. The subscriber gets its handle before the source is subscribed, so it can
        // cancel before any event arrives.
        return create(new OnSubscribe() {
            @Override
            public final void call(final Subscriber subscriber) {
                final Observer<Object> observer = new Observer<Object>() {
                    @Override
                    public final void onCompleted() {
                        subscriber.onCompleted();
                    }

                    @Override
                    public final void onError(Throwable throwable) {
                        subscriber.onError(throwable);
                    }

                    @Override
                    public final void onNext(Object item) {
                    }
                };
                subscriber.onSubscribe(observer);
                completable.subscribeTo(observer);
            }
        });
    }

    public static Observable timer(final long period, final TimeUnit unit) {
        // The scheduler is fixed when timer is called, not for each subscription, and the result
        // never signals an error.
        final Scheduler scheduler = Schedulers.defaultScheduler();
        requireNonNull(unit);
        requireNonNull(scheduler);
        return create(new OnSubscribe() {
            @Override
            public void call(final Subscriber subscriber) {
                final CompositeSubscription compositeSubscription = new CompositeSubscription();
                subscriber.onSubscribe(compositeSubscription);
                // If the subscriber unsubscribed during onSubscribe, nothing is scheduled.
                // Otherwise the worker joins the composite, so unsubscribing cancels the pending
                // completion. Example: timer(5, SECONDS) completes about five seconds after
                // subscription.
                if (!compositeSubscription.isUnsubscribed()) {
                    final Scheduler.Worker worker = scheduler.createWorker();
                    compositeSubscription.add(worker);
                    worker.schedule(
                            new Action0() {
                                @Override
                                public final void call() {
                                    try {
                                        subscriber.onCompleted();

                                    } finally {
                                        // Releasing the worker in finally frees it even when
                                        // onCompleted throws.
                                        worker.unsubscribe();
                                    }
                                }
                            },
                            period,
                            unit);
                }
            }
        });
    }

    /**
     * Subscribes and runs the given action once this completes. Errors, and failures of the
     * action, are passed to the current thread's uncaught exception handler.
     *
     * @param action the action to run on completion
     * @return the non-null subscription
     */
    public final Subscription subscribe(final Action0 action) {
        requireNonNull(action);
        final CompositeSubscription result = new CompositeSubscription();
        subscribeTo(new Subscriber() {
            boolean done;

            @Override
            public void onSubscribe(Subscription subscription) {
                result.add(subscription);
            }

            @Override
            public void onCompleted() {
                // The done flag runs the action at most once, even if onCompleted arrives twice.
                // The result is unsubscribed afterwards, whether the action succeeded or threw.
                if (!done) {
                    done = true;
                    try {
                        action.call();
                    } catch (Throwable throwable) {
                        RxPlugins.onError(throwable);
                        reportUncaught(throwable);

                    } finally {
                        result.unsubscribe();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Errors have no done check: they go to the hook, tear down the subscription and
                // then reach the thread's uncaught handler.
                RxPlugins.onError(throwable);
                result.unsubscribe();
                reportUncaught(throwable);
            }
        });
        return result;
    }

    /**
     * Subscribes the given {@link Subscriber} to this instance's {@link OnSubscribe} function.
     */
    public final void subscribeTo(Subscriber subscriber) {
        requireNonNull(subscriber);
        try {
            // The hook may substitute the function to run. A NullPointerException escapes as is.
            // Other failures go through Exceptions.throwIfFatal, are replaced by whatever
            // onSubscribeError returns, are reported, and are thrown wrapped.
            RxPlugins.onSubscribeStart(this, onSubscribe).call(subscriber);
        } catch (NullPointerException nullPointerException) {
            throw nullPointerException;
        } catch (Throwable throwable) {
            Exceptions.throwIfFatal(throwable);
            throwable = RxPlugins.onSubscribeError(throwable);
            RxPlugins.onError(throwable);
            throw wrapNullPointer(throwable);
        }
    }

}
