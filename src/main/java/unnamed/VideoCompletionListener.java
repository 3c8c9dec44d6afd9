package unnamed;

import android.media.MediaPlayer;

import com.obrorio.android.views.videocontainer.VideoContainerActivity;

public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	private VideoContainerActivity activity;

	public VideoCompletionListener(VideoContainerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		// stopCountdown() is skipped when the overlay is null or its countdown has already stopped.
		if (VideoContainerActivity.getOverlay(activity) != null
				&& !VideoContainerActivity.getOverlay(activity).countdownStopped) {
			VideoContainerActivity.getOverlay(activity).stopCountdown();
		}
		// These two calls run on every completion, whatever happened to the overlay.
		VideoContainerActivity.setCompleted(activity, Boolean.TRUE);
		VideoContainerActivity.showEndcap(activity);
	}
}
