package unnamed;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Contract between native code and the web layer: JSON message listeners, activity listeners, and
 * a bridge for script calls.
 */
public interface JsCallbacks
{
	public abstract interface JsonCallback
	{
		public abstract void handleJson(JSONObject json);
	}

	public abstract interface ActivityCallback
	{
		public abstract void onActivityReady(Activity activity);

		public abstract void onClassReady(Class activityClass);
	}
	
	public abstract interface JsBridge
	{
		public abstract void execute(String script);

		public abstract void show(String value);

		public abstract void setValue(String key, String value);

		public abstract void removeKey(String key);
		
		/**
		 * Same as execute, but the result is reported through the given config callback.
		 */
		public abstract void executeWith(String script, JsRequest.ConfigCallback callback);
	}

	public abstract void attachActivity(Activity activity);

	public abstract void addActivityListener(ActivityCallback activityCallback);

	public abstract void addJsonListener(JsonCallback jsonCallback);

	public abstract void startActivity(Class activityClass);

	public abstract void sendJson(JSONObject json);
	
	public abstract JsBridge getJsCallback();

	public abstract void removeActivityListener(ActivityCallback activityCallback);
}
