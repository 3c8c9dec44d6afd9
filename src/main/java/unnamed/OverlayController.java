/*
 * Holds a view shown over a weakly referenced activity and removes it from its parent in
 * dismissView. A second call does nothing because view is set to null.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewManager;

import java.lang.ref.WeakReference;

public final class OverlayController {
	
	public View view = null;
	public final WeakReference<Activity> activityRef;
	
	public OverlayController(Activity activity) {
		this.activityRef = new WeakReference<Activity>(activity);
	}
	
	public final void dismissView() {
		if (view != null) {
			ViewManager parent = (ViewManager) view.getParent();
			parent.removeView(view);
			view = null;
		}
	}

}
