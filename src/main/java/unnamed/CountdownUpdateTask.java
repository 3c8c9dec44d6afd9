/*
 * Refreshes the countdown label on the video overlay from values captured when the task was built;
 * it either clears the label or fills and positions it.
 */
package unnamed;

import android.graphics.Point;

import com.obrorio.android.views.videocontainer.VideoContainerActivity;

public final class CountdownUpdateTask implements Runnable {

	private boolean visible;
	private int seconds;
	private Point screenSize;
	private VideoContainerActivity.Overlay holder;
	private float x;
	private float bottomMargin;
	
	@Override
	public final void run() {
		// When hidden, only the text is cleared; the label's position is left as it was.
		if (!this.visible) {
			this.holder.countdownText.setText("");
			return;
		}

		// Every %time% in the template is replaced, so "Skip in %time%s" with seconds 5 becomes
		// "Skip in 5s".
		holder.countdownText
				.setText(
						holder.countdownTemplate
								.replace(
										"%time%",
										String
												.valueOf(seconds)));
		holder.countdownText.setX(x);
		// Bottom-aligns the label: with screen height 1920, margin 40 and label height 60, y is
		// 1820.
		holder.countdownText.setY(screenSize.y - bottomMargin
				- holder.countdownText.getHeight());
	}

	public CountdownUpdateTask(VideoContainerActivity.Overlay holder, boolean visible, int seconds, float x, Point screenSize, float bottomMargin) {
		this.holder = holder;
		this.visible = visible;
		this.seconds = seconds;
		this.x = x;
		this.screenSize = screenSize;
		this.bottomMargin = bottomMargin;
	}
}
