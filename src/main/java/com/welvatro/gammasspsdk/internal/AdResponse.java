/*
 * Turns a finished request's result bundle into public fields: the response headers build a
 * GammaAdInfo and also supply the ad status and impression URL, while the response body text is
 * kept as is.
 */
package com.welvatro.gammasspsdk.internal;

import com.welvatro.gammasspsdk.external.GammaAdInfo;
import com.welvatro.gammasspsdk.util.DisplayUtils;

import java.util.HashMap;

public class AdResponse {
	
	public int adStatus;
	public String impressionUrl;
	public GammaAdInfo adInfo;
	public String responseBody;
	

	@SuppressWarnings("unchecked")
	public AdResponse(RequestBundle resultData) {

		HashMap<String, String> headers = (HashMap<String,String>)resultData.getObject("KeyResponseHeader");
		adInfo = new GammaAdInfo(headers);
		responseBody = resultData.getString("KeyResponseObject");
		adStatus = DisplayUtils.parseIntOrZero(headers.get("ad-status"));
		impressionUrl = headers.get("ad-impression");
	}
}
