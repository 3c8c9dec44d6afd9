package unnamed;

/**
 * Process-wide state of the offer-wall SDK client, set while the SDK components are built.
 */
public final class SdkGlobals {
	/** Set on supported devices when the SDK components are created. */
	public static WebContext webContext;

	private SdkGlobals() {
	}
}
