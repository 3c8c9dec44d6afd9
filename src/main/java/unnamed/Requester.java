package unnamed;

/** Performs the requests of a Requesting. */
public abstract class Requester<T extends Requesting> {
    protected final T requesting;

    protected Requester(T requesting) {
        this.requesting = requesting;
    }
}
