/*
 * Supplies default web view error dialog strings with a per-key override map, and decodes Base64
 * into UTF-8 text.
 */
package unnamed;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public final class LocalizedStrings
{
	public EmptyFlow flow;
	private Logger5 logger = Logger5.getRoot().forObject(this);
	private static HashMap defaultStrings;

	public static HashMap overrideStrings = null;

	public LocalizedStrings()
	{
		// The shared default map is created here, so getLocalizedString needs some instance to
		// have been constructed first; each new instance rebuilds the same four entries.
		defaultStrings = new HashMap();
		defaultStrings.put("webViewErrorDialogTitle", "There seems to be a problem with your internet connection.");
		defaultStrings.put("webViewErrorDialogQuestion", "Would you like to try to reload the page?");
		defaultStrings.put("webViewErrorDialogReload", "Reload");
		defaultStrings.put("webViewErrorDialogClose", "Close");
	}

	public static String getLocalizedString(String key)
	{
		// The override wins per key only when it holds a non-null value; otherwise the default map
		// answers, and an unknown key gives null.
		return (String) ((overrideStrings != null) && (overrideStrings.get(key) != null) ? overrideStrings : defaultStrings).get(key);
	}

	public final String decodeBase64(String base64)
	{
		// Empty input gives null, malformed Base64 gives an empty string, and valid input gives
		// its UTF-8 text.
		if ( base64.isEmpty() )
			return null;

		String ret = "";

		byte[] decoded;
		try
		{
			decoded = Base64.decode( base64, Base64.DEFAULT );
		}
		catch(IllegalArgumentException e)
		{
			logger.logChunked(e.getMessage(), Log.ERROR);
			logger.logException(e);

			return "";
		}

		try
		{
			ret = new String( decoded, "UTF-8" );
		}
		catch (UnsupportedEncodingException e)
		{
			logger.error(e.getMessage());
			logger.logException(e);
		}

		return ret;
	}
}
