/*
 * Pairs a Region with a TouchListener that takes a MotionEvent; both are public fields, and a
 * private enabled flag starts false.
 */
package unnamed;

import android.graphics.Region;
import android.view.MotionEvent;

public final class TouchRegion {
	public Region region;
	public TouchListener listener;
	private boolean enabled;

	public TouchRegion(Region region, TouchListener listener) {
		this.region = region;
		this.listener = listener;
		this.enabled = false;
	}

	public interface TouchListener {
		public void onTouch(MotionEvent event);
	}
}
