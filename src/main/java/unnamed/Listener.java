package unnamed;

/** Base of the listener interfaces handed a result (ResultListener). */
public interface Listener {
}
