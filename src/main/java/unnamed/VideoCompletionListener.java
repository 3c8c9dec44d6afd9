package unnamed;

import android.media.MediaPlayer;

import com.obrorio.android.views.videocontainer.VideoContainerActivity;

public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	private VideoContainerActivity activity;

	public VideoCompletionListener(VideoContainerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCompletion(MediaPlayer arg0) {
		// a() is skipped when b(activity) is null or its e flag is already set.
		if (VideoContainerActivity.b(activity) != null
				&& !VideoContainerActivity.b(activity).e) {
			VideoContainerActivity.b(activity).a();
		}
		// These two calls run on every completion, whatever happened to b(activity).
		VideoContainerActivity.a(activity, Boolean.TRUE);
		VideoContainerActivity.c(activity);
	}
}
