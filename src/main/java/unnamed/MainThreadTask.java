package unnamed;

/**
 * A piece of work that SdkLauncher.SdkComponents.runOnMainThread runs on the main thread.
 */
public interface MainThreadTask {
	void execute();
}
