package unnamed;

/**
 * Package and class name of the activity on top of the screen.
 */
public final class TopActivityInfo {
	public final String packageName;
	public final String className;

	public TopActivityInfo(String packageName, String className) {
		this.packageName = packageName;
		this.className = className;
	}
}
