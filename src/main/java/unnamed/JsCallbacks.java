/*
 * Callback contract for attaching activities, registering activity-lifecycle and JSON reward
 * listeners, and reporting parsed JSON. It also supplies a JsBridge whose endcap operations show,
 * hide, load, close and store values.
 */
package unnamed;

import android.app.Activity;

import org.json.JSONObject;

public interface JsCallbacks
{
	public abstract interface JsonCallback
	{
		public abstract void onMessage(JSONObject json);
	}

	public abstract interface ActivityCallback
	{
		public abstract void onActivityDestroyed(Activity activity);

		public abstract void onActivityStarted(Class activityClass);
	}
	
	public abstract interface JsBridge
	{
		public abstract void showEndcap(String script);

		public abstract void hideEndcap(String value);

		public abstract void storeEndcapValue(String key, String value);

		public abstract void closeEndcap(String key);
		
		public abstract void loadEndcap(String script, VideoAdController.ConfigCallback callback);
	}

	public abstract void attachActivity(Activity activity);

	public abstract void addActivityListener(ActivityCallback activityCallback);

	public abstract void addRewardListener(JsonCallback jsonCallback);

	public abstract void registerActivityClass(Class activityClass);

	public abstract void reportParsed(JSONObject json);
	
	public abstract JsBridge getCallbacks();

	public abstract void removeActivityListener(ActivityCallback activityCallback);
}
