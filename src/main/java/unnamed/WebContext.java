package unnamed;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * Web state the offer-wall SDK client shares between its web views: the application
 * context and the device's web user agent.
 */
public final class WebContext {
	public final Context context;
	private String userAgent;

	public WebContext(Context context) {
		this.context = context.getApplicationContext();
	}

	/** Read once from the system web view settings, then kept. */
	public synchronized String getUserAgent() {
		if (userAgent == null) {
			userAgent = WebSettings.getDefaultUserAgent(context);
		}
		return userAgent;
	}
}
