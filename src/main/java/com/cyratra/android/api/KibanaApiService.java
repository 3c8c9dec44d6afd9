/*
 * Declares a Retrofit POST that sends one KibanaEvent as the body and reads no response body.
 */
package com.cyratra.android.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import unnamed.KibanaEvent;

interface KibanaApiService {
	@POST("/putes/mobile")
	Call<Void> sendEvent(@Body KibanaEvent bodyEvent);
}
