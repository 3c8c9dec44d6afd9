/*
 * Holds an ad id and a URL, built directly or from a JSON object with "ad_id" and "url" keys;
 * equality and hashing rest on the ad id alone.
 */
package unnamed;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdLink implements Serializable {

	public final String url;

	public final int adId;

	public AdLink(int adId, String url) {
		this.adId = adId;
		this.url = url;
	}

	/**
	 * getInt and getString throw JSONException when either key is missing or its value cannot be
	 * read as that type.
	 */
	public AdLink(JSONObject source) throws JSONException {
		this.adId = source.getInt("ad_id");
		this.url = source.getString("url");
	}

	/**
	 * Returning the ad id keeps hashing consistent with equals, so links with the same id but
	 * different URLs hash alike.
	 */
	@Override
	public final int hashCode() {
		return this.adId;
	}

	@Override
	public final boolean equals(Object another) {
		// Compares ad ids of AdLink objects, so equal ad ids mean equal links.
		return another == this || (another instanceof AdLink && ((AdLink) another).adId == this.adId);
	}

	@Override
	public final String toString() {
		return String.format(Locale.ENGLISH, "{\"ad_id\":%d, \"url\":\"%s\"}",
				this.adId, this.url);
	}
}
