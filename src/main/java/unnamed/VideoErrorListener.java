package unnamed;

import android.media.MediaPlayer;

import com.obrorio.android.views.videocontainer.VideoContainerActivity;

public final class VideoErrorListener implements MediaPlayer.OnErrorListener {
	private VideoContainerActivity activity;

	public VideoErrorListener(VideoContainerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		// Any playback error asks the bridge to close the endcap keyed by the playing video's URL.
		DispatchingHub.getInstance().callbacks.closeEndcap(VideoContainerActivity.getPlayback(activity)
				.video.getUrl());
		// Returning false makes MediaPlayer also call the completion listener.
		return false;
	}
}
