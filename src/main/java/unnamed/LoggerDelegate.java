/*
 * Passes each onProgress message and percent unchanged to the listener given at construction.
 */
package unnamed;

/**
 * Forwards progress callbacks to another listener.
 */
public final class LoggerDelegate implements AssetStateManager.ProgressListener {
  /**
   * Fixed at construction; a null value makes every onProgress call throw.
   */
  private AssetStateManager.ProgressListener delegate;
  public LoggerDelegate(AssetStateManager.ProgressListener next) {
    delegate = next;
  }
  @Override
  public final void onProgress(String message, int percent) {
    delegate.onProgress(message, percent);
  }
}
