package unnamed;

import com.obrorio.android.views.videocontainer.VideoContainerActivity;

public final class ShowEndcapViewTask implements Runnable {
	private VideoContainerActivity activity;

	public ShowEndcapViewTask(VideoContainerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Replaces the whole content view with the endcap page; it has to run on the UI thread.
		activity.setContentView(VideoContainerActivity.getEndcap(activity));
	}
}
