/*
 * Shows an ad for one zone. It builds an AdController using the zone's pre- and post-popup flags
 * (both default false) and attaches a listener holding this task. It then records the zone as the
 * controller's last asset, which RewardTask reads, and invokes show. If show fails reflectively,
 * onComplete runs when present; if the ad never initialized, onComplete does not run.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;

public final class ShowAdTask implements Runnable {
	final AssetStateManager controller;
	private Zone zone;
	final Runnable onComplete;

	@Override public final void run() {
		AdController adHandle;
		Object adObject;
		
		adHandle = new AdController(this.controller.sdkMethods, this.zone.getZoneId(), MiscUtils.getBoolean(this.zone.store, "is_show_v4vc_prepopup", Boolean.FALSE), MiscUtils.getBoolean(this.zone.store, "is_show_v4vc_postpopup", Boolean.FALSE));
		adHandle.withListener(new ModelHolder(this));
		this.controller.lastAsset = this.zone;
		adHandle.log.debug("show");
		adObject = adHandle.adObject;
		if (adObject == null) {
			adHandle.log.logChunked("not initialized", 6);
			return;
		}
		try {
			adHandle.showMethod.invoke(adObject);
			return;
		} catch (IllegalAccessException | InvocationTargetException e) {
			adHandle.log.logChunked("show failed: " + e, 6);
			if (this.onComplete != null) this.onComplete.run();
			return;
		}
	}

	public ShowAdTask(AssetStateManager controller, Zone zone, Runnable onComplete) {
		this.controller = controller;
		this.zone = zone;
		this.onComplete = onComplete;
	}
}
