/*
 * Serializes a batch of log events into a JSON array and POSTs it as application/json to a fixed
 * endpoint through HttpClient. IOExceptions are dropped, so a batch that fails to send is lost and
 * not retried.
 */
package com.belbelix.sdk.logger;

import com.belbelix.sdk.network.http.ByteArrayHttpBody;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.http.HttpMethod;
import com.belbelix.sdk.network.http.HttpRequest;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class LogEventsSender {

    private final HttpClient httpClient;
    private final String endpoint;

    LogEventsSender(HttpClient httpClient, String endpoint) {
        this.httpClient = httpClient;
        this.endpoint = endpoint;
    }

    private static JSONArray asJson(List<LogEvent> logEvents) {
        final JSONArray array = new JSONArray();
        for (LogEvent logEvent : logEvents) {
            final JSONObject json = logEvent.toJsonObj();
            // A skipped event leaves no placeholder, so a non-empty batch whose events all yield
            // null is still posted as [].
            if (json != null) {
                array.put(json);
            }
        }
        return array;
    }

    void send(List<LogEvent> logEvents) {

        // An empty list makes no HTTP call at all.
        if (logEvents.isEmpty()) {
            return;
        }

        try {
            final HttpRequest request = new HttpRequest.Builder()
                    .setHttpMethod(HttpMethod.POST)
                    .setUrl(endpoint)
                    .setBody(
                            new ByteArrayHttpBody(asJson(logEvents).toString(),
                                    "application/json")
                    )
                    .build();

            httpClient.execute(request);
        } catch (IOException ignore) {
            //ignore
        }
    }
}
