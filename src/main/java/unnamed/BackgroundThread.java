/*
 * A thread whose runnable is wrapped in SafeRunnable, which catches anything it throws.
 */
package unnamed;

public final class BackgroundThread extends Thread {
  public BackgroundThread(Runnable thread) {

    super(new SafeRunnable(thread));
  }
}
