/*
 * Receives the endcap API answer, logs it, and if it carries a subid, posts a StoreSidScriptTask
 * so the endcap page gets that value.
 */
package unnamed;

import com.obrorio.android.views.videocontainer.VideoContainerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class EndcapApiCallback implements VideoAdController.ConfigCallback {
	final VideoContainerActivity activity;

	@Override
	public final void onLoaded(JSONObject params) {
		try {
			VideoContainerActivity.getLog(activity).logKeyValue(
					"endcapAPIAnswer", params);

			// subid is optional; an answer without it is only logged.
			if (params.has("subid")) {
				String sid = params.getString("subid");
				// The task touches the endcap WebView, so it is posted to the UI thread instead of
				// run on the calling thread.
				activity.runOnUiThread(new StoreSidScriptTask(this, sid));
			}
		} catch (JSONException e) {
			VideoContainerActivity.getLog(activity);
			e.getMessage();
		}
	}

	public EndcapApiCallback(VideoContainerActivity activity) {
		this.activity = activity;
	}
}
