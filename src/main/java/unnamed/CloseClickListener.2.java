package unnamed;

import android.view.View;

import com.obrorio.android.views.videocontainer.VideoContainerActivity;

public final class CloseClickListener implements View.OnClickListener {
	private VideoContainerActivity activity;

	public CloseClickListener(VideoContainerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Locks this listener, so e(activity) calls made through it run one at a time.
		synchronized (this) {
			VideoContainerActivity.e(activity);
		}
	}

}
