package com.nornera.android.ads.core;

import android.content.Context;

import com.nornera.android.ads.exception.AdvertisementException;
import com.nornera.android.core.private_.ParseException2;

import org.json.JSONException;
import org.json.JSONObject;

/** Turns the ad server's JSON answer into the format's {@link AdResponse}. */
public interface AdResponseParser {
    AdResponse parse(Context context, JSONObject response) throws JSONException, ParseException2, AdvertisementException;
}
