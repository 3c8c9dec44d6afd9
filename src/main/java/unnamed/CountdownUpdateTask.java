package unnamed;

import android.graphics.Point;

import com.obrorio.android.views.videocontainer.VideoContainerActivity;

public final class CountdownUpdateTask implements Runnable {

	private boolean visible;
	private int seconds;
	private Point screenSize;
	private VideoContainerActivity.b holder;
	private float x;
	private float bottomMargin;
	
	@Override
	public final void run() {
		// When hidden, the text is cleared and the position is left as it was.
		if (!this.visible) {
			this.holder.a.setText("");
			return;
		}

		// With seconds = 5, "Ends in %time%s" becomes "Ends in 5s".
		holder.a
				.setText(
						holder.c
								.replace(
										"%time%",
										String
												.valueOf(seconds)));
		holder.a.setX(x);
		// Bottom edge sits bottomMargin above the screen bottom: y 1920, margin 20, height 40
		// gives 1860.
		holder.a.setY(screenSize.y - bottomMargin
				- holder.a.getHeight());
	}

	public CountdownUpdateTask(VideoContainerActivity.b holder, boolean visible, int seconds, float x, Point screenSize, float bottomMargin) {
		this.holder = holder;
		this.visible = visible;
		this.seconds = seconds;
		this.x = x;
		this.screenSize = screenSize;
		this.bottomMargin = bottomMargin;
	}
}
