/*
 * Lazily builds one Retrofit KibanaApiService and caches it in a static field, so later calls
 * return the same instance. The first call sets up OkHttp with 60-second read and connect timeouts
 * and a network interceptor, a lenient Gson converter, and the fixed base URL.
 */
package com.cyratra.android.api;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

class KibanaApiClient {

	private static final String BASE_URL = "https://vidanalytics.example";

	private static KibanaApiService kibanaApiService;

	public static KibanaApiService getKibanaApiService() {

		if (kibanaApiService == null) {
			OkHttpClient httpClient = new OkHttpClient.Builder()
					.readTimeout(60, TimeUnit.SECONDS)
					.connectTimeout(60, TimeUnit.SECONDS)
					.addNetworkInterceptor(new Interceptor() {
						@Override
						public Response intercept(Chain chain) throws IOException {
							Request request = chain.request();
							Request.Builder builder = request.newBuilder();
							// The builder sets nothing, so the request goes on unchanged.
							request = builder.build();
							return chain.proceed(request);
						}
					})
					.build();

			GsonBuilder gsonSettings = new GsonBuilder();
			// Lenient mode lets Gson accept JSON that strict parsing would reject.
			gsonSettings.setLenient();
			Gson gson = gsonSettings.create();

			Retrofit retrofit = new Retrofit.Builder()
					.baseUrl(BASE_URL)
					.client(httpClient)
					.addConverterFactory(GsonConverterFactory.create(gson))
					.build();

			kibanaApiService = retrofit.create(KibanaApiService.class);
		}

		return kibanaApiService;
	}
}
