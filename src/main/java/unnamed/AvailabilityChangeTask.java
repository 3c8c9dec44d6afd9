/*
 * Applies one availability change on the queue it is posted to. The zone id is added to or removed
 * from the controller's allowed keys, and every Zone stored under that id gets its availability
 * flag set to match.
 */
package unnamed;

import java.util.Iterator;
import java.util.Set;

final class AvailabilityChangeTask implements Runnable {
	private HandlerHolder outer;
	private boolean available;
	private String zoneId;

	@Override public final void run() {
		this.outer.handler.controller.logger.debug("onAdColonyAdAvailabilityChange " + this.available + " zoneId " + this.zoneId);
		if (this.available) {
			this.outer.handler.controller.allowedKeys.add(this.zoneId);
		} else {
			this.outer.handler.controller.allowedKeys.remove(this.zoneId);
		}
		Iterator<Zone> iterator;
		// The value stored for the zone id is cast to a Set of Zone, so assetsByValue must hold
		// that type for each reported id.
		iterator = ((Set<Zone>) this.outer.handler.controller.assetsByValue.get(this.zoneId)).iterator();
		while (iterator.hasNext()) {
			iterator.next().setAvailable(this.available);
		}
	}

	AvailabilityChangeTask(HandlerHolder outer, boolean available, String zoneId) {
		this.outer = outer;
		this.available = available;
		this.zoneId = zoneId;
	}
}
