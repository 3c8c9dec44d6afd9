package com.nornera.android.location;

import android.util.Log;

import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.private_.CoreError;
import com.nornera.android.core.util.MainQueue;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The location SDK's event bus: runs the work of registered components and delivers published
 * events to their subscribers, in order on one background thread; results and errors reach the
 * request listeners on the main thread.
 */
public final class LocationEventBus {
    private static final String TAG = LogTags.getTag(LocationEventBus.class);
    private static final LocationEventBus INSTANCE = new LocationEventBus();

    private final ExecutorService thread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "NR-location-bus");
            t.setDaemon(true);
            return t;
        }
    });
    private final Set<Object> registered = Collections.newSetFromMap(new ConcurrentHashMap<Object, Boolean>());
    private final Map<Class<?>, List<EventSubscriber<?>>> subscribers = new ConcurrentHashMap<>();

    private LocationEventBus() {
    }

    public static LocationEventBus getInstance() {
        return INSTANCE;
    }

    public void register(Object owner) {
        registered.add(owner);
    }

    /** Runs the task of a registered owner on the bus thread (tasks of others are dropped). */
    public void post(final Object owner, final Runnable task) {
        if (!registered.contains(owner)) return;
        thread.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    Log.w(TAG, "Task of " + owner.getClass().getSimpleName() + " failed", t);
                }
            }
        });
    }

    public <T> void subscribe(Class<T> type, EventSubscriber<T> subscriber) {
        List<EventSubscriber<?>> list = subscribers.get(type);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            subscribers.put(type, list);
        }
        if (!list.contains(subscriber)) list.add(subscriber);
    }

    public <T> void unsubscribe(Class<T> type, EventSubscriber<T> subscriber) {
        List<EventSubscriber<?>> list = subscribers.get(type);
        if (list != null) list.remove(subscriber);
    }

    /** Delivers the event to the subscribers of its class. */
    @SuppressWarnings("unchecked")
    public void publish(final Object event) {
        final List<EventSubscriber<?>> list = subscribers.get(event.getClass());
        if (list == null) return;
        for (final EventSubscriber<?> subscriber : list) {
            post(subscriber.getOwner(), new Runnable() {
                @Override
                public void run() {
                    ((EventSubscriber<Object>) subscriber).onEvent(event);
                }
            });
        }
    }

    public <T> void notifyResult(final T result, final List<? extends FullscreenAdListener<? super T>> listeners) {
        MainQueue.execute(new Runnable() {
            @Override
            public void run() {
                for (FullscreenAdListener<? super T> listener : listeners) {
                    if (listener != null) listener.onResult(result);
                }
            }
        });
    }

    public void notifyError(final CoreError error, final List<? extends FullscreenAdListener<?>> listeners) {
        MainQueue.execute(new Runnable() {
            @Override
            public void run() {
                for (FullscreenAdListener<?> listener : listeners) {
                    if (listener != null) listener.onError(error);
                }
            }
        });
    }
}
