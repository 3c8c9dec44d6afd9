/*
 * Shows the overlay's close button and places it at the right edge of the screen, inset by a
 * margin, at a fixed y.
 */
package unnamed;

import android.graphics.Point;
import android.view.View;

import com.obrorio.android.views.videocontainer.VideoContainerActivity;

public final class PositionUpdateTask implements Runnable {
	private Point screenSize;
	private VideoContainerActivity.Overlay holder;
	private float y;
	private float margin;
		
	public PositionUpdateTask(VideoContainerActivity.Overlay holder, Point screenSize,
			float margin, float y) {
		this.holder = holder;
		this.screenSize = screenSize;
		this.margin = margin;
		this.y = y;
	}

	@Override
	public final void run() {
		// Made visible before it is placed, so getWidth reflects the button's laid-out width if it
		// has one.
		this.holder.closeButton.setVisibility(View.VISIBLE);
		// Right-aligns the button: with screen width 1080, margin 40 and button width 100, x is
		// 940.
		this.holder.closeButton.setX(this.screenSize.x - this.margin
				- this.holder.closeButton.getWidth());
		this.holder.closeButton.setY(this.y);
	}
}
