/*
 * Reads the default WebView user agent into userAgent and then runs onLoaded, which must be set
 * beforehand.
 */
package unnamed;

import android.content.Context;
import android.webkit.WebView;

public final class UserAgentLoader
{
	public String userAgent;

	public Runnable onLoaded;
	private Logger5 logger = Logger5.getRoot().forObject(this);
	private Context context;
	
	public UserAgentLoader(Context context)
	{
		this.context = context;
	}
	
	public final void loadUserAgent()
	{
		userAgent = new WebView( context ).getSettings().getUserAgentString();
		logger.verbose( "ua=" + userAgent );

		onLoaded.run();
	}
}
