/*
 * Stand-in server part (see DraretecServer): app settings, version, geolocation, the ad campaigns
 * (publish list, slot meta, clicks, events, coupons' source), news, the offer wall, and the two
 * outside hosts the app calls — the weather query (YahooService) and the offer feed (FyberService).
 */
package stubserver;

import stubserver.DraretecServer.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.DraretecServer.first;
import static stubserver.DraretecServer.map;
import static stubserver.DraretecServer.num;
import static stubserver.DraretecServer.stamp;

final class Feeds {
    private Feeds() {
    }

    static void install(DraretecServer s) {
        String[][] seed = {
                {"PROJECTED_VALUE_TYPE", "2"},
                {"RATING_APP_SHOW_TERM", "3"},
                {"LOTTERY_HEART_MAX_COUNTS", "5"},
                {"LOTTERY_HEART_REFILL_INTERVAL", "1800"},
                {"OFFERWALL_VIDEO_MAX_VIEW_COUNT", "5"},
                {"OFFERWALL_VIDEO_VIEW_POINTS", "10"},
                {"MOPUB_IMPRESSION_TRACKER_PERIOD", "250"},
                {"SWIPE_DIRECTION_TYPE", "1"},
                {"EVENT_REWARD_REFERRAL", "1250"},
        };
        for (String[] kv : seed) s.configs.put(kv[0], kv[1]);
        // Earn-more seed: the lottery row and the third-party offer walls EarnMoreAdapter draws.
        for (String title : new String[]{"lottery", "fyber", "tapjoy", "ironsource", "obrorio"}) s.earnMore.add(map("title", title));
        // Ad slot layout: a padding row, then six repeated rows (rows 3..6 repeat).
        List<Object> matrix = new ArrayList<>();
        matrix.add(Arrays.asList(0, 2, 3, 1, 3, 3, 2, 3, 3, 1, 3, 3, 3, 3));
        for (int i = 0; i < 6; i++) matrix.add(Arrays.asList(3, 3, 1, 3, 3, 2, 3, 3, 1, 3, 3, 3, 3));
        s.metaMatrix = map("from_slot_index", 3, "to_slot_index", 6, "start_slot_index", 0, "meta_matrix", matrix);

        s.on("get_app_configs", Feeds::appConfigs);
        s.on("get_version", (srv, p, t) -> map("meta_matrix_timestamp", stamp(srv.metaUpdatedAt),
                "ad_list_timestamp", stamp(srv.adListUpdatedAt), "force_update_version", srv.forceUpdateVersion));
        s.on("get_geolocation", (srv, p, t) -> map("country", map("iso_code", country(),
                "names", map("en", new Locale("", country()).getDisplayCountry(Locale.ENGLISH)))));
        s.on("get_meta_matrix", (srv, p, t) -> srv.metaMatrix);
        s.on("encrypt_publish", (srv, p, t) -> new ArrayList<>(srv.ads));
        s.on("get_earn_more_list_v2", (srv, p, t) -> new ArrayList<>(srv.earnMore));
        s.on("click_infos2", Feeds::click);
        s.on("send_ad_event", Feeds::adEvent);
        s.on("facebook_like", Feeds::adEvent);
        s.on("news_top_headlines", Feeds::news);
        s.on("get_completed_offer_list", Feeds::completedOffers);
        s.on("v1/public/yql", Feeds::weather);
        s.on("feed/v1/offers.json", Feeds::offers);
        // The offer-wall SDK client's host: app-start install reports, and the offer wall page it opens.
        s.on("installs", (srv, p, t) -> map("success", true));
        s.on("offerwall", Feeds::offerWall);
    }

    /** The country this server places its clients in: the host's locale (all clients are on loopback). */
    static String country() {
        String c = Locale.getDefault().getCountry();
        return c == null || c.isEmpty() ? "US" : c;
    }

    /** get_app_configs: [{name, value}] as AppConfigLoader reads. */
    static Object appConfigs(DraretecServer s, Map<String, String> p, String token) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, String> e : s.configs.entrySet()) list.add(map("name", e.getKey(), "value", e.getValue()));
        return list;
    }

    /**
     * Publishes an ad campaign in the shape AdvertisementJSONManager reads, filling the required
     * keys left out with "no targeting" values, and bumps the ad list time so clients sync.
     */
    static Map<String, Object> publishAd(DraretecServer s, Map<String, Object> ad) {
        Object[] defaults = {"ad_type", 1, "reward", 0, "reward_view", 0, "uri", "0", "category", "0",
                "age_from", 0, "age_to", 100, "sex", 0, "prefer_time_from", 0, "prefer_time_to", 24,
                "residence1", 0, "residence2", 0, "priority", 1, "os_target_version", 0, "network_target", 0,
                "ordering", 0, "longi", 0, "lati", 0, "marriage", 0, "range", 0, "second_landing_url", "0",
                "popup_message", "0", "title", "title", "cpa_package_name", "0", "sub_message", "0",
                "region_filters", "0", "seg_filter", "-1", "target_device", "0", "cpf_filter", "0",
                "d_day_filter", 0, "coupon_access_type", 0};
        Map<String, Object> full = map("id", ad.containsKey("id") ? ad.get("id") : (int) s.nextId());
        for (int i = 0; i < defaults.length; i += 2) full.put((String) defaults[i], defaults[i + 1]);
        full.putAll(ad);
        synchronized (s) {
            s.ads.removeIf(a -> a.get("id").equals(full.get("id")));
            s.ads.add(full);
            s.adListUpdatedAt = System.currentTimeMillis();
        }
        return full;
    }

    static Map<String, Object> ad(DraretecServer s, int id) {
        for (Map<String, Object> a : s.ads) {
            if (a.get("id") instanceof Number && ((Number) a.get("id")).intValue() == id) return a;
        }
        return null;
    }

    /**
     * click_infos2: one click on an ad or offer (ApiHelper.buildClickParams / buildOfferParams /
     * buildFyberOfferParams). A lock-screen ad pays, once a day each, reward_view for an unlock
     * (click type 4, LockScreenAdManager.completeAd) and reward for an action (the ad's own type);
     * a CPA/CPI ad (category 6 or 8) is recorded once ("IGA Fail" afterwards); a third-party offer
     * is recorded and answered "Thirdparty Success". JSON answers carry the sync times ClickUploader
     * passes on.
     */
    static Object click(DraretecServer s, Map<String, String> p, String token) {
        User u = s.who(p, token);
        if (u == null) return "Unauthorized";
        int adId = num(p.getOrDefault("adv_id", ""), -1);
        int category = num(p.getOrDefault("click_info[ad_type]", ""), -1);
        Map<String, Object> answer = DraretecServer.ok();
        answer.put("ad_list_timestamp", stamp(s.adListUpdatedAt));
        answer.put("meta_matrix_timestamp", stamp(s.metaUpdatedAt));
        if ("true".equals(p.get("thirdparty_offer"))) {
            if ("fyber".equals(p.get("thirdparty_type"))) {
                u.completedOffers.add(map("package_name", p.getOrDefault("package_name", "0"), "offer_id", adId));
            }
            u.events.add(p);
            return "Thirdparty Success";
        }
        if (adId == 1) {
            u.fields.put("unlock_clicks", String.valueOf(num(u.fields.getOrDefault("unlock_clicks", "0"), 0) + 1));
            return answer;
        }
        Map<String, Object> ad = ad(s, adId);
        if (ad == null) return "record not found";
        if (category == 6 || category == 8) {
            if (u.startedAds.contains(adId)) return "IGA Fail";
            u.startedAds.add(adId);
            return answer;
        }
        long now = System.currentTimeMillis();
        String paid = adId + "/" + category;
        Long last = u.paidAds.get(paid);
        if (last != null && now - last < 24L * 60 * 60 * 1000) {
            answer.put("filtered", true);
            answer.put("filtered_period", "daily");
            answer.put("is_paid", false);
            return answer;
        }
        int reward = ((Number) ad.get(category == 4 ? "reward_view" : "reward")).intValue();
        u.paidAds.put(paid, now);
        if (reward > 0) u.credit("Lock Screen", String.valueOf(ad.get("title")), reward, null);
        answer.put("is_paid", true);
        answer.put("reward", reward);
        answer.put("current_point", u.point);
        return answer;
    }

    /** send_ad_event (and the facebook_like page): recorded for the user; "success". */
    static Object adEvent(DraretecServer s, Map<String, String> p, String token) {
        User u = s.who(p, token);
        if (u == null) return "Unauthorized";
        u.events.add(p);
        return "success";
    }

    /** news_top_headlines: the News shape {status, totalResults, articles}. */
    static Object news(DraretecServer s, Map<String, String> p, String token) {
        String country = p.get("country") == null ? country().toLowerCase(Locale.ROOT) : p.get("country").toLowerCase(Locale.ROOT);
        List<Map<String, Object>> articles = s.news.getOrDefault(country, Collections.emptyList());
        return map("status", "ok", "totalResults", articles.size(), "articles", new ArrayList<>(articles));
    }

    /** get_completed_offer_list: [{package_name, offer_id}] as FyberOffer reads. */
    static Object completedOffers(DraretecServer s, Map<String, String> p, String token) {
        User u = s.who(p, token);
        if (u == null) return "Unauthorized";
        return new ArrayList<>(u.completedOffers);
    }

    /**
     * Weather host (YahooService v1/public/yql): reads the place text and unit from the YQL query
     * and answers {query: {results: {channel: {item: {condition: {code, temp, text}}}}}}, or
     * results null for a place it has no weather for.
     */
    static Object weather(DraretecServer s, Map<String, String> p, String token) {
        String q = p.getOrDefault("q", "");
        Matcher m = Pattern.compile("text=\"([^\"]*)\"").matcher(q);
        String place = m.find() ? m.group(1) : null;
        boolean celsius = q.contains("u='c'");
        int[] w = place == null ? null : s.weather.get(place);
        Map<String, Object> query = map("count", w == null ? 0 : 1, "created", DraretecServer.iso(System.currentTimeMillis()), "lang", "en-US");
        if (w == null) {
            // Gson leaves nulls out, so the empty result is written as text.
            return "{\"query\":" + new com.google.gson.Gson().toJson(query).replaceFirst("}$", ",\"results\":null}") + "}";
        }
        int temp = celsius ? Math.round((w[1] - 32) * 5f / 9f) : w[1];
        Map<String, Object> condition = map("code", String.valueOf(w[0]), "date", DraretecServer.iso(System.currentTimeMillis()),
                "temp", String.valueOf(temp), "text", "");
        query.put("results", map("channel", map("item", map("condition", condition))));
        return map("query", query);
    }

    /** offerwall?appid=…&uid=…: the wall page (plain text), one line per feed offer with its payout. */
    static Object offerWall(DraretecServer s, Map<String, String> p, String token) {
        if (first(p, "appid") == null) return new DraretecServer.Reply(400, "An invalid application id (appid) was given");
        StringBuilder page = new StringBuilder("Offers for " + p.getOrDefault("uid", "") + "\n");
        for (Map<String, Object> offer : s.offers) page.append(offer.get("title")).append(" - ").append(offer.get("payout")).append('\n');
        return page.toString();
    }

    /** Offer feed host (FyberService feed/v1/offers.json): {code: "OK", offers: [...]} filtered by offer_types. */
    static Object offers(DraretecServer s, Map<String, String> p, String token) {
        if (first(p, "appid") == null || first(p, "uid") == null) {
            return new DraretecServer.Reply(400, map("code", "ERROR_INVALID_APPID", "message", "An invalid application id (appid) or user id (uid) was given"));
        }
        List<String> types = Arrays.asList(p.getOrDefault("offer_types", "").split(","));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> offer : s.offers) {
            boolean match = types.get(0).isEmpty();
            Object ts = offer.get("offer_types");
            if (!match && ts instanceof List) {
                for (Object t : (List<?>) ts) {
                    if (t instanceof Map && types.contains(String.valueOf(((Map<?, ?>) t).get("offer_type_id")))) match = true;
                }
            }
            if (match) list.add(offer);
        }
        return map("code", "OK", "message", "OK", "count", list.size(), "pages", 1,
                "information", map("appid", num(p.get("appid"), 0), "country", country()), "offers", list);
    }
}
