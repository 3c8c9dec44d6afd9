package unnamed;

import com.adjust.sdk.Adjust;

/**
 * Hands a new push token to the attribution SDK, which uses it to track uninstalls.
 */
public final class PushTokenHelper {

	private PushTokenHelper() {
	}

	public static void registerToken(String token) {
		if (token != null) {
			Adjust.setPushToken(token);
		}
	}
}
