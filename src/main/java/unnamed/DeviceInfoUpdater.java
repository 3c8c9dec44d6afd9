package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies updated device info: refreshes the url builder, the connector's device data,
 * re-attaches the activity and flushes the sdk.
 */
final class DeviceInfoUpdater implements Runnable {
	private SdkCore sdk;

	/*package*/  DeviceInfoUpdater(SdkCore sdk) {
		this.sdk = sdk;
	}

	@Override
	public final void run() {
		UrlBuilder baseUrlBuilder = sdk.urlBuilder;

		DeviceInfo4 info = sdk.deviceInfo;

		// update fresh info to UrlBuilder
		baseUrlBuilder.basicInfo = info;
		// basicInfo is set before populateParams so that the params are built from the fresh info.
		baseUrlBuilder.populateParams();

		ZoneManager connector = sdk.zoneManager;
		// expect that we running in main queue!
		BackgroundTaskQueue.getInstance().checkThread();
		JSONObject ssoData = new JSONObject();
		try {
			ssoData.put("osName", info.osName);
			ssoData.put("sdkVersion", info.sdkVersion);
			ssoData.put("osVersion", info.getOsVersion());
		} catch (JSONException e) {
			// ignore
			e.getMessage();
		}
		// Only osName, sdkVersion and osVersion are sent. On JSONException, the fields put before
		// the failure are still kept.
		connector.deviceJson = ssoData.toString();

		// info maybe updated
		DispatchingHub.getInstance().attachActivity(sdk.activity);

		// The flush comes last, after the url params and device data are refreshed.
		SdkCore.getInstance().flush();

	}
}
