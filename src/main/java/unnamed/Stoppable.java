/*
 * Contract for work that reports whether it runs and can be stopped.
 */
package unnamed;

public interface Stoppable {

	public boolean isRunning();

	public void stop();
}
