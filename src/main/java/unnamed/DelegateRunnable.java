/*
 * Runnable that logs "run" and then calls report() on the given ProgressReporter.
 */
package unnamed;

public final class DelegateRunnable implements Runnable {

  private ProgressReporter owner;

  public DelegateRunnable(ProgressReporter owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    owner.log.debug("run");
    owner.report();
  }
}
