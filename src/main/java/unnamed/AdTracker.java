package unnamed;

import co.draretec.model.Advertisement;
import co.draretec.network.DraretecService;

import java.util.HashMap;
import java.util.Map;

import rx.schedulers.Schedulers;

/**
 * Reports one action on an ad (for example 7, the advertised app was installed) to the server's
 * ad event endpoint.
 */
public final class AdTracker {

	private final Advertisement ad;
	private int adId;
	public int action;

	public AdTracker() {
		this.ad = null;
	}

	public AdTracker(Advertisement ad) {
		this.ad = ad;
		this.adId = ad != null ? ad.getAdId() : 0;
	}

	public AdTracker setAdAction(int adId, int action) {
		this.adId = adId;
		this.action = action;
		return this;
	}

	public void send() {
		Map<String, String> params = new HashMap<>();
		params.put("ad_event", String.valueOf(action));
		params.put("ad_id", String.valueOf(adId));
		if (ad != null) {
			params.put("offer_title", ad.getTitle());
			params.put("reward", String.valueOf(ad.getReward()));
			params.put("offer_type", String.valueOf(ad.getAdType()));
		}
		ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken())
				.sendAdEvent(DraretecPreferences.getCashButtonLoggedId(), params)
				.subscribeOn(Schedulers.io())
				.subscribe(result -> Logger6.logInfo("ad event sent: " + result),
						e -> Logger6.logVerbose("ad event failed: " + e.getMessage()));
	}
}
