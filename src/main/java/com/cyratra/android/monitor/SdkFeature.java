package com.cyratra.android.monitor;

import java.io.Serializable;

import unnamed.JsonName;

public class SdkFeature implements Serializable {
	@JsonName("type")
	private final int sdkFeatureType;

	protected SdkFeature(int sdkFeatureType) {
		this.sdkFeatureType = sdkFeatureType;
	}

	public int getSdkFeatureType() {
		return sdkFeatureType;
	}

	/**
	 * Same value as the feature type, boxed, so all features of one type share a key.
	 */
	public Integer getKey() {
		return sdkFeatureType;
	}
}
