/*
 * An SdkFeature of type 1 that carries a loader URL, which Gson writes under "mobileLoader" next
 * to the inherited "type".
 */
package com.cyratra.android.monitor;

import com.google.gson.annotations.SerializedName;

public class MobileLoaderChange extends SdkFeature {

	@SerializedName("mobileLoader")
	private String mobileLoaderUrl;

	public MobileLoaderChange(String url) {
		super(1);
		this.mobileLoaderUrl = url;
	}

	public String getMobileLoaderUrl() {
		return mobileLoaderUrl;
	}
}
