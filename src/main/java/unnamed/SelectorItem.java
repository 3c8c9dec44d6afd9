/*
 * Pairs a view with a listener notified when that view is selected and released; both fields are
 * public and may be replaced after construction.
 */
package unnamed;

import android.view.View;

public final class SelectorItem {
	public View view;
	public Listener listener;
	
	public SelectorItem(View view, Listener listener) {
		this.view = view;
		this.listener = listener;
	}
	
	public interface Listener {
		public void onViewSelected(View view);
		public void onViewReleased(View view);
	}
}
