/*
 * Lazily created single instance over the "FyberPreferences" shared preferences, scoped by the app
 * and user ids from SdkLauncher credentials captured once at construction. It stores a default
 * currency id per app and reads latest transaction ids per app, user and currency.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class CurrencyPreferences {

	private static CurrencyPreferences instance;

	public final SharedPreferences preferences;

	private final AppCredentials credentials;

	public static CurrencyPreferences getInstance(Context context) {
		if (instance == null) {
			synchronized (CurrencyPreferences.class) {
				if (instance == null)
					instance = new CurrencyPreferences(context);
			}
		}
		return instance;
	}

	private CurrencyPreferences(Context context) {

		this.preferences = context.getSharedPreferences(
				"FyberPreferences", Context.MODE_PRIVATE);

		this.credentials = SdkLauncher.getComponents().credentials;
	}

	/**
	 * A null or empty currency id leaves an empty suffix; for app A, user U and currency C the key
	 * is STATE_LATEST_CURRENCY_TRANSACTION_ID_A_U_STATE_LATEST_TRANSACTION_CURRENCY_ID_C.
	 */
	public final String latestTransactionKey(String currencyId) {
		if (FyberStringUtils.isEmpty(currencyId))
			currencyId = "";
		return "STATE_LATEST_CURRENCY_TRANSACTION_ID"
				+ "_"
				+ credentials.appId
				+ "_"
				+ credentials.userId
				+ "_"
				+ "STATE_LATEST_TRANSACTION_CURRENCY_ID"
				+ "_" + currencyId;
	}

	public final String getDefaultCurrencyId() {
		return preferences.getString("DEFAULT_CURRENCY_ID_KEY"
				+ "_" + credentials.appId, "");
	}

	/**
	 * The key holds only the app id, so every user of the app shares one default; commit writes
	 * synchronously.
	 */
	public final void setDefaultCurrencyId(String currencyId) {
		preferences
				.edit()
				.putString(
						"DEFAULT_CURRENCY_ID_KEY" + "_"
								+ credentials.appId, currencyId).commit();
	}

	/**
	 * An empty id falls back to the stored default, then to "NO_TRANSACTION" when neither is set
	 * or nothing is stored.
	 */
	public final String getLatestTransactionId(String currencyId) {
		if (FyberStringUtils.isEmpty(currencyId))
			currencyId = getDefaultCurrencyId();
		if (FyberStringUtils.isEmpty(currencyId))
			return "NO_TRANSACTION";
		return preferences
				.getString(latestTransactionKey(currencyId), "NO_TRANSACTION");
	}
}
