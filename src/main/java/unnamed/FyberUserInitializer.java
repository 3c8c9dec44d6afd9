package unnamed;

import android.app.Activity;

import co.draretec.R;

import java.util.Locale;

public final class FyberUserInitializer {

	/**
	 * Falls back to the device locale's country when none is given. Any country not listed,
	 * including an empty locale country, gets the US app id and token.
	 */
	public static void startFyber(Activity activity, String countryCode, String userId) {
		// get device country code if country code is not explicitly provided
		if (countryCode == null || countryCode.equals("")) {
			Locale locale = Locale.getDefault();
			countryCode = locale.getCountry();
		}

		// get app id and security token based on country code
		String appId, appSecurityToken;
		switch (countryCode) {
			case "IT":
				appId = activity.getResources().getString(R.string.fyber_app_id_it);
				appSecurityToken = activity.getResources().getString(R.string.fyber_app_security_token_it);
				break;
			case "BR":
				appId = activity.getResources().getString(R.string.fyber_app_id_br);
				appSecurityToken = activity.getResources().getString(R.string.fyber_app_security_token_br);
				break;
			case "PH":
				appId = activity.getResources().getString(R.string.fyber_app_id_ph);
				appSecurityToken = activity.getResources().getString(R.string.fyber_app_security_token_ph);
				break;
			case "TH":
				appId = activity.getResources().getString(R.string.fyber_app_id_th);
				appSecurityToken = activity.getResources().getString(R.string.fyber_app_security_token_th);
				break;
			case "US":
			default:
				appId = activity.getResources().getString(R.string.fyber_app_id_us);
				appSecurityToken = activity.getResources().getString(R.string.fyber_app_security_token_us);
				break;
		}

		// initialize fyber app engage with the app id chosen for the country code
		SdkLauncher.initialize(appId, activity)
			.setUserId(userId)
			.setSecurityToken(appSecurityToken)
			.start().enabled = false;
	}

}
