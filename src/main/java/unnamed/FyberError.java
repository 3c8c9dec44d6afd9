package unnamed;

/**
 * Errors the offer-wall SDK client reports to an EventListener.
 */
public enum FyberError {
	DEVICE_NOT_SUPPORTED("Only devices running Android API level 10 and above are supported"),
	SDK_NOT_STARTED("The SDK was not started"),
	NO_CONNECTION("An error happened when loading the offer wall (no internet connection)");

	public final String message;
	/** Text shown to the developer; the same as message. */
	public final String description;

	FyberError(String message) {
		this.message = message;
		this.description = message;
	}
}
