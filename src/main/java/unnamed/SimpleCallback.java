package unnamed;

/**
 * A callback without arguments, run once an asynchronous step has ended.
 */
public interface SimpleCallback {
    void call();
}
