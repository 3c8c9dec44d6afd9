package unnamed;

/**
 * State for the app based on its loading
 */
public final class AppState {
	/**
	 * Static fields, so one state is shared process-wide; starts as loading, not loaded.
	 */
	public static String stateName = "loading";
	public static boolean loaded = false;
	public static String message;
}
