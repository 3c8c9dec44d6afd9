package unnamed;

/** The Requester of a DefaultRequesting. */
public final class DefaultRequester extends Requester<DefaultRequesting> {
    public DefaultRequester(DefaultRequesting requesting) {
        super(requesting);
    }
}
