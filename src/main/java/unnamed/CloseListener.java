/*
 * Callback that receives the reason an ad closed, or an error message.
 */
package unnamed;

public interface CloseListener {

  void onClosed(CloseReason reason);

  void onErrorMessage(String message);
}
