/*
 * Supplies the selector parameters and the listener that LockScreenManager hands out on request.
 */
package unnamed;

public abstract class SlideSelectorProvider {
	public abstract AbstractSlideSelector.SelectorParams getParams();
	public abstract AbstractSlideSelector.SlideSelectorListener getListener();
}
