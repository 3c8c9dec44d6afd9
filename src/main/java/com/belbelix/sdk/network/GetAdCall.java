package com.belbelix.sdk.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.DoNotDisturb;
import com.belbelix.sdk.base.GetClientAdCommand;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.Handshake;
import com.belbelix.sdk.base.MediationCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.nativeassets.model.AdChoice;
import com.belbelix.sdk.nativeassets.model.NativeAdData;
import com.belbelix.sdk.network.http.ByteArrayHttpBody;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.http.HttpMethod;
import com.belbelix.sdk.network.http.HttpRequest;
import com.belbelix.sdk.network.http.HttpResponse;
import com.belbelix.sdk.network.parsers.Callbacks;
import com.belbelix.sdk.network.parsers.ResponseParsingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One request to the ad server for an ad unit: posts what the app can show and gets back the
 * mediation commands to try in order. The server's address is the system property
 * {@value #AD_SERVER_URL_PROPERTY}; without it no request is made and the call fails.
 */
public class GetAdCall {

    public static final String AD_SERVER_URL_PROPERTY = "belbelix.ad.url";

    private final String adUnitId;
    private final Collection<String> availableAdapters;
    private final AdType adType;
    private final BannerSize bannerSize;
    private final String mediationToken;
    private final String requestData;
    private final AdUnitStorage adUnitStorage;
    private final HttpClient httpClient;

    public GetAdCall(String adUnitId,
                     Collection<String> availableAdapters,
                     AdType adType,
                     BannerSize bannerSize,
                     String mediationToken,
                     String requestData,
                     AdUnitStorage adUnitStorage,
                     HttpClient httpClient) {
        this.adUnitId = adUnitId;
        this.availableAdapters = availableAdapters;
        this.adType = adType;
        this.bannerSize = bannerSize;
        this.mediationToken = mediationToken;
        this.requestData = requestData;
        this.adUnitStorage = adUnitStorage;
        this.httpClient = httpClient;
    }

    /** The commands in the server's order; empty when the server has no ad (HTTP 204). */
    public List<MediationCommand> execute(Context context) throws IOException, ResponseParsingException {
        final String url = System.getProperty(AD_SERVER_URL_PROPERTY);
        if (TextUtils.isEmpty(url)) {
            throw new IOException("No ad server configured");
        }
        final HttpResponse response = httpClient.execute(new HttpRequest.Builder()
                .setHttpMethod(HttpMethod.POST)
                .setUrl(url)
                .setBody(new ByteArrayHttpBody(requestBody(context).toString(), "application/json"))
                .build());
        if (response.getStatusCode() == 204) {
            return Collections.emptyList();
        }
        if (response.getStatusCode() >= 300 || response.getContent() == null) {
            throw new IOException("Ad server answered " + response.getStatusCode() + " for " + adUnitId);
        }
        return parse((String) response.getContent());
    }

    private JSONObject requestBody(Context context) throws IOException {
        try {
            final JSONObject body = new JSONObject()
                    .put("ad_unit_id", adUnitId)
                    .put("ad_type", adType.name().toLowerCase(Locale.US))
                    .put("size", bannerSize.toString())
                    .put("adapters", new JSONArray(availableAdapters))
                    .put("app", context.getPackageName())
                    .put("os_version", Build.VERSION.RELEASE)
                    .put("locale", Locale.getDefault().toString());
            putIfPresent(body, "handshake", adUnitStorage.getHandshakeKey());
            putIfPresent(body, "mediation_token", mediationToken);
            putIfPresent(body, "request_data", requestData);
            return body;
        } catch (JSONException e) {
            throw new IOException("Couldn't build ad request", e);
        }
    }

    private static void putIfPresent(JSONObject json, String key, String value) throws JSONException {
        if (!TextUtils.isEmpty(value)) {
            json.put(key, value);
        }
    }

    /**
     * {"handshake": {...}, "dnd": {...}, "commands": [command, ...]}, a command being
     * {"type": "client", "network", "settings": {}}, {"type": "show", "html" or "native", "callbacks"}
     * or {"type": "server", "mediation_token", "request_data"}. Commands of unknown type are skipped.
     */
    private List<MediationCommand> parse(String content) throws ResponseParsingException {
        try {
            final JSONObject json = new JSONObject(content);
            if (json.has("handshake")) {
                adUnitStorage.setHandshake(new Handshake.Builder(json.getJSONObject("handshake")).build());
            }
            if (json.has("dnd")) {
                adUnitStorage.setDoNotDisturb(new DoNotDisturb.Builder(json.getJSONObject("dnd")).build());
            }
            final List<MediationCommand> commands = new ArrayList<>();
            final JSONArray rawCommands = json.optJSONArray("commands");
            for (int i = 0; rawCommands != null && i < rawCommands.length(); i++) {
                final MediationCommand command = parseCommand(rawCommands.getJSONObject(i));
                if (command != null) {
                    commands.add(command);
                }
            }
            return commands;
        } catch (JSONException e) {
            throw new ResponseParsingException("Couldn't parse response: [" + content + "]", e);
        }
    }

    private static MediationCommand parseCommand(JSONObject raw) throws JSONException {
        final String type = raw.optString("type");
        switch (type) {
            case "client":
                return new GetClientAdCommand(raw.getString("network"), strings(raw.optJSONObject("settings")));
            case "server":
                return new GetServerAdCommand(raw.optString("mediation_token"), raw.optString("request_data"));
            case "show":
                final JSONObject rawNative = raw.optJSONObject("native");
                return new ShowAdCommand(raw.optString("html", null),
                        rawNative == null ? null : parseNative(rawNative),
                        Callbacks.parse(raw.optJSONObject("callbacks")));
            default:
                Logger.warn("Unknown mediation command type [" + type + "]");
                return null;
        }
    }

    private static NativeAdData parseNative(JSONObject raw) {
        final JSONObject rawAdChoice = raw.optJSONObject("adchoice");
        return new NativeAdData.Builder()
                .setAdData(new NativeAdData.AdData.Builder()
                        .setTitle(raw.optString("title", null))
                        .setText(raw.optString("text", null))
                        .setCallToAction(raw.optString("cta", null))
                        .setIconUrl(raw.optString("icon", null))
                        .setImageUrl(raw.optString("image", null))
                        .setClickUrl(raw.optString("click_url", null))
                        .build())
                .setAdChoice(rawAdChoice == null ? null : new AdChoice(rawAdChoice.optString("click_url", null)))
                .build();
    }

    private static Map<String, String> strings(JSONObject json) {
        final Map<String, String> map = new HashMap<>();
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                final String key = keys.next();
                map.put(key, json.optString(key));
            }
        }
        return map;
    }
}
