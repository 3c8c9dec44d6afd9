package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler on the main looper that keeps its target (usually the Context it was made with) through
 * a weak reference and hands it back with each message, so a pending message does not hold an
 * activity alive. The target is null once it has been collected.
 */
public abstract class MessageHandler<T> extends Handler {
    private final WeakReference<T> target;

    public MessageHandler(T target) {
        super(Looper.getMainLooper());
        this.target = new WeakReference<>(target);
    }

    @Override
    public final void handleMessage(Message msg) {
        handleMessage(target.get(), msg);
    }

    /**
     * Handles a message for the target (null once collected).
     */
    public abstract void handleMessage(T target, Message msg);
}
