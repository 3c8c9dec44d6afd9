package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Releases a page view that leaves the lock screen pagers: drops the click and touch listeners
 * and the drawable callbacks of the view and all its children, so the page can be collected.
 */
public final class ClickTracker {

	private ClickTracker() {
	}

	public static void release(View view) {
		if (view == null) {
			return;
		}
		view.setOnTouchListener(null);
		if (!(view instanceof AdapterView)) {
			view.setOnClickListener(null);
			view.setOnLongClickListener(null);
		}
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			((ImageView) view).getDrawable().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				release(group.getChildAt(i));
			}
		}
	}
}
