/*
 * Unregisters each stored broadcast receiver from the shared context, then drops the map.
 */
package unnamed;

import com.unity3d.ads.broadcast.BroadcastEventReceiver;

import java.util.Map;

public final class ReceiverRegistry {
	private static Map<String, BroadcastEventReceiver> receivers;

	public static void unregisterAll() {
		if (ReceiverRegistry.receivers != null) {
			for (String key : ReceiverRegistry.receivers.keySet()) {
				ContextProvider.getContext().unregisterReceiver(ReceiverRegistry.receivers.get(key));
			}

			// Nulling the map makes a repeated call a no-op instead of unregistering again.
			ReceiverRegistry.receivers = null;
		}
	}
}
