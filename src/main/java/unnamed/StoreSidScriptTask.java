package unnamed;

import com.obrorio.android.views.videocontainer.VideoContainerActivity;

import org.json.JSONObject;

/**
 * Posted to the UI thread by EndcapApiCallback; calls storeEndcapSID in the endcap page.
 */
final class StoreSidScriptTask implements Runnable {
	private String sid;
	private EndcapApiCallback callback;

	StoreSidScriptTask(final EndcapApiCallback endcapApiCallback, String sid) {
		this.callback = endcapApiCallback;
		this.sid = sid;
	}

	@Override
	public final void run() {
		// the server value is passed as an escaped string literal
		VideoContainerActivity.getEndcap(callback.activity).loadUrl(
				"javascript:storeEndcapSID(" + JSONObject.quote(this.sid) + ")");
	}

}
