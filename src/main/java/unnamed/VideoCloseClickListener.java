package unnamed;

import android.view.View;

import com.obrorio.android.views.videocontainer.VideoContainerActivity;

public final class VideoCloseClickListener implements View.OnClickListener {
	private VideoContainerActivity activity;

	public VideoCloseClickListener(VideoContainerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Locks this listener, so close(activity) calls made through it run one at a time.
		synchronized (this) {
			VideoContainerActivity.close(activity);
		}
	}

}
