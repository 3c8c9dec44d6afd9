package unnamed;

/**
 * Result types of the offer-wall SDK client that a registered callback receives
 * (CallbackRegistry): a Currency on success, a ReportError on failure.
 */
public final class Responses {
	private Responses() {
	}

	/** Marks a result that can be handed to a registered callback. */
	public interface ResultCallback2 {
	}
}
