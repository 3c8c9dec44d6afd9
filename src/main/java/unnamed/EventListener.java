package unnamed;

/**
 * Listener for events
 * 
 */
public interface EventListener {

	/**
	 * @param error The error after an event occurred.
	 */
	public void onEvent(FyberError error);
}
