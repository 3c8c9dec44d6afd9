/*
 * Holds a serializable feature with an immutable integer type that Gson writes as "type"; getKey
 * returns that same value boxed as an Integer.
 */
package com.cyratra.android.monitor;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class SdkFeature implements Serializable {
	@SerializedName("type")
	private final int sdkFeatureType;

	protected SdkFeature(int sdkFeatureType) {
		this.sdkFeatureType = sdkFeatureType;
	}

	public int getSdkFeatureType() {
		return sdkFeatureType;
	}

	public Integer getKey() {
		return sdkFeatureType;
	}
}
