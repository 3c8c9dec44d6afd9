package unnamed;

import rx.subjects.PublishSubject;

/**
 * App-wide stream of activity results. OrderActivity publishes every result it receives, so
 * fragments hosted elsewhere (OrderResultFragment) can react to it.
 */
public final class ActivityResultBus {
    private static final ActivityResultBus instance = new ActivityResultBus();

    /**
     * Carries ActivityResultEvent objects; subscribers see only results published after they
     * subscribed.
     */
    public final PublishSubject<Object> events = PublishSubject.create();

    private ActivityResultBus() {
    }

    public static ActivityResultBus getInstance() {
        return instance;
    }
}
