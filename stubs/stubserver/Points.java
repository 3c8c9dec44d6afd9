/*
 * Stand-in server part (see DraretecServer): balances and everything that earns or spends points —
 * account summary, history, attendance, tutorial, lottery, scratch games, the shop, the wallet,
 * ad coupons and the purchase/referral totals.
 */
package stubserver;

import stubserver.DraretecServer.Entry;
import stubserver.DraretecServer.Reply;
import stubserver.DraretecServer.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static stubserver.DraretecServer.error;
import static stubserver.DraretecServer.iso;
import static stubserver.DraretecServer.map;
import static stubserver.DraretecServer.num;

final class Points {
    private static final long DAY = 24L * 60 * 60 * 1000;

    private Points() {
    }

    static void install(DraretecServer s) {
        // Shop catalogue seed: PayPal cash-outs, a gift card and a donation.
        s.products.add(product("1", "PayPal $5", "paypal", "PayPal", 5000, 5f, "paypal"));
        s.products.add(product("2", "PayPal $10", "paypal", "PayPal", 10000, 10f, "paypal"));
        s.products.add(product("3", "Amazon.com Gift Card $5", "amazon", "Amazon", 5500, 5f, "tango"));
        s.products.add(product("4", "Donation $1", "tango donation", "Red Cross", 1000, 1f, "tango"));
        // Scratch cards.
        s.games.add(map("id", 1, "status", "published", "banner_url", "", "win_point", 1000,
                "scratch_image", "", "background_color", "#1e88e5", "created_at", iso(s.adListUpdatedAt), "updated_at", iso(s.adListUpdatedAt)));
        s.games.add(map("id", 2, "status", "published", "banner_url", "", "win_point", 500,
                "scratch_image", "", "background_color", "#43a047", "created_at", iso(s.adListUpdatedAt), "updated_at", iso(s.adListUpdatedAt)));

        s.on("get_user_account", Points::account);
        s.on("get_projected_value", Points::projectedValue);
        s.on("reward_history", Points::history);
        s.on("set_attendance_reward", Points::attendance);
        s.on("set_tutorial_reward", Points::tutorial);
        s.on("lottery_betting_amounts", (srv, p, t) -> map("success", true, "amounts", new ArrayList<>(srv.bettingAmounts)));
        s.on("get_lottery_heart", Points::lotteryHeart);
        s.on("update_lottery_heart", Points::updateLotteryHeart);
        s.on("draw_lottery", Points::drawLottery);
        s.on("get_recent_winners", (srv, p, t) -> new ArrayList<>(srv.recentWinners));
        s.on("lottery_official_rule.txt", (srv, p, t) -> srv.lotteryRules);
        s.on("get_game_list", Points::gameList);
        s.on("get_game_result", Points::gameResult);
        s.on("save_game_point", Points::saveGamePoint);
        s.on("get_published_product_list", Points::productList);
        s.on("purchase_product", Points::purchase);
        s.on("get_user_items", Points::userItems);
        s.on("coupon_numbers", Points::coupons);
        s.on("generate_coupon_info", Points::generateCoupon);
        s.on("get_total_purchase", Points::totalPurchase);
        s.on("get_total_recommendation", Points::totalRecommendation);
        s.on("product_image.png", (srv, p, t) -> PRODUCT_IMAGE);
    }

    /** The picture served for products without their own image: a plain 16x16 blue square (PNG). */
    static final byte[] PRODUCT_IMAGE = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mOQ63hKEmIY1TCqYfhqAAA3dIsQT0KgagAAAABJRU5ErkJggg==");

    static Map<String, Object> product(String id, String name, String category, String company, int cost, float price, String shop) {
        return map("id", id, "name", name, "category", category, "company_name", company, "cost", cost,
                "price", price, "image_url", "", "short_desc", name,
                "detail_message", "Redeem " + cost + " points for " + name + ".",
                "expiration_note", category.equals("paypal") ? "No expiration" : "12 months from purchase",
                "usage", category.equals("paypal") ? "Sent to your PayPal account." : "Use the code at checkout.",
                "list_order", num(id, 0), "published", 1, "shop", shop);
    }

    /** Days since sign-up, counted from the local start of the sign-up day (as HomeFragment does). */
    static int day(User u) {
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        c.setTimeInMillis(u.createdAt);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return (int) ((System.currentTimeMillis() - c.getTimeInMillis()) / DAY);
    }

    /** get_user_account: the shape UserAccount and HomeFragment read. */
    static Object account(DraretecServer s, Map<String, String> p, String token) {
        User u = s.who(p, token);
        if (u == null) return "Unauthorized";
        Map<String, Object> m = map("game_count", u.gameCount, "lottery_count", u.lotteryCount,
                "user_account", map("user_id", u.id, "created_at", iso(u.createdAt), "updated_at", iso(u.updatedAt),
                        "current_save", u.point, "whole_save", u.wholeSave()),
                "day", day(u));
        if ("1".equals(p.get("get_rollbook"))) {
            List<Object> book = new ArrayList<>();
            for (int i = 0; i < s.attendanceRewards.length; i++) {
                book.add(map("id", i + 1, "reward", s.attendanceRewards[i], "title", "Day " + i,
                        "user_id", u.attendance.contains(i) ? String.valueOf(u.id) : "null"));
            }
            m.put("roll_book", book);
        }
        if (u.fields.get("paypal_refresh_token") != null) {
            m.put("user", map("paypal_refresh_token", u.fields.get("paypal_refresh_token")));
        }
        return m;
    }

    /**
     * get_projected_value: ExpectedValue. current_value is the balance in money; value projects the
     * last 7 days' earnings over 30 days; status compares them with the 7 days before (1 up, 2 same, 3 down).
     */
    static Object projectedValue(DraretecServer s, Map<String, String> p, String token) {
        User u = s.who(p, token);
        if (u == null) return error("record not found");
        long now = System.currentTimeMillis();
        int lastWeek = 0, weekBefore = 0;
        for (Entry e : u.ledger) {
            if (e.amount <= 0) continue;
            if (e.time > now - 7 * DAY) lastWeek += e.amount;
            else if (e.time > now - 14 * DAY) weekBefore += e.amount;
        }
        int trend = lastWeek > weekBefore ? 1 : lastWeek == weekBefore ? 2 : 3;
        float unit = s.pointsPerUnit;
        Map<String, Object> m = DraretecServer.ok();
        m.put("value", (u.point + lastWeek * 30f / 7f) / unit);
        m.put("current_value", u.point / unit);
        m.put("status", trend);
        m.put("currency_code", s.currencyCode);
        m.put("country_code", Feeds.country());
        return m;
    }

    static final Map<String, String> HISTORY_TITLES = new java.util.HashMap<>();
    static {
        String[][] titles = {{"Lock Screen", "Every Hour Points"}, {"Daily Check-in", "Daily Check-in Points"},
                {"Tutorial", "Event Points"}, {"Referral Bonus", "Referral Points"},
                {"Lottery", "Game Points"}, {"Scratch Game", "Game Points"}};
        for (String[] t : titles) HISTORY_TITLES.put(t[0], t[1]);
    }

    /** reward_history: {"statuses": [{title, reward, child: [{date, title, reward, code}]}]}, one per category. */
    static Object history(DraretecServer s, Map<String, String> p, String token) {
        User u = s.who(p, token);
        if (u == null) return DraretecServer.errors("record not found");
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Entry e : u.ledger) {
            // the section titles the app's point-history descriptions match (HistoryFragment)
            String title = HISTORY_TITLES.getOrDefault(e.category, e.category);
            Map<String, Object> g = groups.get(title);
            if (g == null) {
                g = map("title", title, "reward", 0, "child", new ArrayList<>());
                groups.put(title, g);
            }
            g.put("reward", (Integer) g.get("reward") + e.amount);
            @SuppressWarnings("unchecked")
            List<Object> child = (List<Object>) g.get("child");
            child.add(map("date", iso(e.time), "title", e.title, "reward", e.amount, "code", e.code));
        }
        return map("statuses", new ArrayList<>(groups.values()));
    }

    /** set_attendance_reward: once per day for days 0..7 after sign-up; messages DailyRewardHelper matches. */
    static Object attendance(DraretecServer s, Map<String, String> p, String token) {
        User u = s.who(p, token);
        if (u == null) return error("nickname or device id is wrong");
        int day = day(u);
        if (day < 0 || day >= s.attendanceRewards.length) return error("can't find an event for day " + day);
        if (u.attendance.contains(day)) return error("dup");
        u.attendance.add(day);
        u.credit("Daily Check-in", "Day " + day, s.attendanceRewards[day], null);
        Map<String, Object> m = DraretecServer.ok();
        m.put("msg", "success");
        m.put("reward", s.attendanceRewards[day]);
        return m;
    }

    /** set_tutorial_reward: the amount credited, as text ("0" once already paid for that type). */
    static Object tutorial(DraretecServer s, Map<String, String> p, String token) {
        User u = s.who(p, token);
        if (u == null) return "Unauthorized";
        String type = p.getOrDefault("type", "");
        if (u.fields.containsKey("tutorial_" + type)) return "0";
        u.fields.put("tutorial_" + type, "done");
        u.credit("Tutorial", "Tutorial reward", s.tutorialReward, null);
        return String.valueOf(s.tutorialReward);
    }

    static Object lotteryHeart(DraretecServer s, Map<String, String> p, String token) {
        User u = s.who(p, token);
        if (u == null) return error("record not found");
        int count = u.hearts == null ? s.config("LOTTERY_HEART_MAX_COUNTS", 5) : u.hearts;
        Map<String, Object> m = DraretecServer.ok();
        m.put("data", map("user_id", u.id, "count", count, "timestamp", u.heartTimestamp,
                "created_at", iso(u.createdAt), "updated_at", iso(u.heartUpdatedAt == 0 ? u.createdAt : u.heartUpdatedAt)));
        return m;
    }

    /** update_lottery_heart: stores the client's heart count and refill timestamp. */
    static Object updateLotteryHeart(DraretecServer s, Map<String, String> p, String token) {
        User u = s.who(p, token);
        if (u == null) return error("record not found");
        int count = num(p.getOrDefault("count", ""), -1);
        int max = s.config("LOTTERY_HEART_MAX_COUNTS", 5);
        if (count < 0 || count > max) return error("invalid count");
        u.hearts = count;
        try {
            u.heartTimestamp = Long.parseLong(p.getOrDefault("timestamp", "0"));
        } catch (NumberFormatException e) {
            return error("invalid timestamp");
        }
        u.heartUpdatedAt = System.currentTimeMillis();
        Map<String, Object> m = DraretecServer.ok();
        m.put("msg", "updated");
        return m;
    }

    /** draw_lottery: ResponseDrawLottery; the bet is deducted and bet × multiplier credited. */
    static Object drawLottery(DraretecServer s, Map<String, String> p, String token) {
        User u = s.who(p, token);
        if (u == null) return error("record not found");
        int bet = num(p.getOrDefault("amount", ""), -1);
        if (!s.bettingAmounts.contains(bet)) return error("invalid amount");
        if (u.point < bet) return error("not enough points");
        if (u.hearts != null && u.hearts <= 0) return error("no heart");
        int total = 0;
        for (int w : s.multiplierWeights) total += w;
        int roll = s.random.nextInt(total);
        double multiplier = s.multipliers[s.multipliers.length - 1];
        for (int i = 0; i < s.multipliers.length; i++) {
            roll -= s.multiplierWeights[i];
            if (roll < 0) {
                multiplier = s.multipliers[i];
                break;
            }
        }
        int result = (int) Math.round(bet * multiplier);
        int before = u.lotteryCount++;
        if (u.hearts != null) u.hearts--;
        u.credit("Lottery", "Lottery (x" + multiplier + ")", result - bet, null);
        if (multiplier > 1) {
            s.recentWinners.add(0, map("nickname", mask(u.nickname), "amount", result, "multiplier", multiplier,
                    "created_at", iso(System.currentTimeMillis())));
            while (s.recentWinners.size() > 20) s.recentWinners.remove(20);
        }
        Map<String, Object> m = DraretecServer.ok();
        m.put("msg", multiplier > 1 ? "WIN" : multiplier == 1 ? "DRAW" : "LOSE");
        m.put("result_amount", result);
        m.put("multiplier", multiplier);
        m.put("current_point", u.point);
        m.put("lottery_count", before);
        return m;
    }

    /** get_game_list: the scratch cards (LotteryItem shape); new_game=true leaves out those already played. */
    static Object gameList(DraretecServer s, Map<String, String> p, String token) {
        User u = s.who(p, token);
        boolean onlyNew = "true".equalsIgnoreCase(p.get("new_game")) || "1".equals(p.get("new_game"));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> g : s.games) {
            if (onlyNew && u != null && u.fields.containsKey("played_game_" + g.get("id"))) continue;
            list.add(g);
        }
        return list;
    }

    /**
     * get_game_result: decides the card (win_point, or a bonus of 1..10) and keeps it for
     * save_game_point; {result_amount, win_point, game_count}.
     */
    static Object gameResult(DraretecServer s, Map<String, String> p, String token) {
        User u = s.who(p, token);
        if (u == null) return "Unauthorized";
        Map<String, Object> game = game(s, num(p.getOrDefault("id", ""), -1));
        if (game == null) return error("game not found");
        int winPoint = ((Number) game.get("win_point")).intValue();
        int result = s.random.nextInt(Math.max(1, s.scratchOdds)) == 0 ? winPoint : 1 + s.random.nextInt(10);
        u.pendingGames.put(((Number) game.get("id")).intValue(), result);
        u.fields.put("played_game_" + game.get("id"), "true");
        int before = u.gameCount++;
        Map<String, Object> m = DraretecServer.ok();
        m.put("result_amount", result);
        m.put("win_point", winPoint);
        m.put("game_count", before);
        return m;
    }

    /** save_game_point: credits the pending result once; only a success answer carries "success". */
    static Object saveGamePoint(DraretecServer s, Map<String, String> p, String token) {
        User u = s.who(p, token);
        if (u == null) return "Unauthorized";
        int id = num(p.getOrDefault("id", ""), -1);
        Integer pending = u.pendingGames.get(id);
        if (pending == null || pending != num(p.getOrDefault("result_amount", ""), -1)) {
            return map("msg", "no such game result");
        }
        u.pendingGames.remove(id);
        Map<String, Object> game = game(s, id);
        boolean won = game != null && pending == ((Number) game.get("win_point")).intValue();
        u.credit("Scratch Game", won ? "Scratch card win" : "Scratch card bonus", pending, null);
        Map<String, Object> m = DraretecServer.ok();
        m.put("current_point", u.point);
        return m;
    }

    private static Map<String, Object> game(DraretecServer s, int id) {
        for (Map<String, Object> g : s.games) {
            if (g.get("id") instanceof Number && ((Number) g.get("id")).intValue() == id) return g;
        }
        return null;
    }

    /** get_published_product_list: the Product list (published ones). */
    static Object productList(DraretecServer s, Map<String, String> p, String token) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> product : s.products) {
            if (!published(product)) continue;
            Map<String, Object> listed = new LinkedHashMap<>(product);
            if ("".equals(listed.get("image_url"))) listed.put("image_url", s.baseUrl() + "product_image.png");
            list.add(listed);
        }
        return list;
    }

    /**
     * purchase_product: checks the password and balance, deducts the cost and adds the wallet item.
     * Success is a JSON body holding "success"; a refusal is an HTTP error whose text OrderActivity shows.
     */
    static Object purchase(DraretecServer s, Map<String, String> p, String token) {
        User u = s.who(p, token);
        if (u == null) return new Reply(401, "Unauthorized");
        if (!s.proves(u, p.get("password"), token)) return new Reply(401, "Invalid password");
        Map<String, Object> product = null;
        for (Map<String, Object> x : s.products) {
            if (String.valueOf(x.get("id")).equals(p.get("product_id")) && published(x)) product = x;
        }
        if (product == null) return new Reply(404, "Product not found");
        boolean paypal = "paypal".equalsIgnoreCase((String) product.get("category"));
        if (paypal && (u.paypalId == null || u.paypalId.isEmpty())) return new Reply(422, "Please set your PayPal ID first.");
        int cost = ((Number) product.get("cost")).intValue();
        if (u.point < cost) return new Reply(422, "You don't have enough points.");
        long now = System.currentTimeMillis();
        u.credit("Purchase", (String) product.get("name"), -cost, null);
        Map<String, Object> item = map("id", s.nextId(), "product", product,
                "attr1", paypal ? u.paypalId : s.newCode(12),
                "attr2", paypal ? "0" : String.format(Locale.US, "%04d", s.random.nextInt(10000)),
                "attr3", "0",
                "expiration_date", paypal ? "0" : iso(now + 365 * DAY),
                "phone_number", p.get("phone_number"),
                "created_at", iso(now), "updated_at", iso(now));
        u.items.add(0, item);
        Map<String, Object> m = DraretecServer.ok();
        m.put("msg", "success");
        m.put("current_point", u.point);
        m.put("item", item);
        return m;
    }

    /** get_user_items: the purchased items and the saved coupons in one array (WalletItem.parse). */
    static Object userItems(DraretecServer s, Map<String, String> p, String token) {
        User u = s.who(p, token);
        if (u == null) return "Unauthorized";
        List<Object> list = new ArrayList<>(u.items);
        list.addAll(u.coupons);
        return list;
    }

    /** coupon_numbers: the saved coupons array (WalletItem coupon entries). */
    static Object coupons(DraretecServer s, Map<String, String> p, String token) {
        User u = s.who(p, token);
        if (u == null) return "Unauthorized";
        return new ArrayList<>(u.coupons);
    }

    /** generate_coupon_info: saves the coupon of a coupon ad once; texts LockScreenAdManager matches on refusal. */
    static Object generateCoupon(DraretecServer s, Map<String, String> p, String token) {
        User u = s.who(p, token);
        if (u == null) return "Unauthorized";
        Map<String, Object> ad = Feeds.ad(s, num(p.getOrDefault("ad_id", ""), -1));
        if (ad == null) return "record not found";
        for (Map<String, Object> c : u.coupons) {
            if (ad.get("id").equals(c.get("ad_id"))) return "IGA Fail";
        }
        long now = System.currentTimeMillis();
        Object image = ad.get("image_path");
        Map<String, Object> coupon = map("id", s.nextId(), "ad_id", ad.get("id"), "coupon_key", s.newCode(10),
                "title", ad.get("title"), "saved_date", iso(now), "expire_date", iso(now + 30 * DAY),
                "url", ad.get("uri"), "img_path", image == null ? "0" : image);
        u.coupons.add(0, coupon);
        return coupon;
    }

    /** get_total_purchase: {count, amount} of the user's purchases (amount in currency units). */
    static Object totalPurchase(DraretecServer s, Map<String, String> p, String token) {
        User u = s.who(p, token);
        if (u == null) return "Unauthorized";
        float amount = 0;
        for (Map<String, Object> item : u.items) {
            @SuppressWarnings("unchecked")
            Map<String, Object> product = (Map<String, Object>) item.get("product");
            amount += ((Number) product.get("price")).floatValue();
        }
        return map("count", u.items.size(), "amount", (int) amount);
    }

    /** get_total_recommendation: {recommend: friends who entered the user's code, recommended: 1 if the user entered one}. */
    static Object totalRecommendation(DraretecServer s, Map<String, String> p, String token) {
        User u = s.who(p, token);
        if (u == null) return "Unauthorized";
        int invited = 0;
        for (User x : s.users.values()) {
            if (u.nickname.equals(x.referredBy)) invited++;
        }
        return map("recommend", invited, "recommended", u.referredBy != null ? 1 : 0);
    }

    private static boolean published(Map<String, Object> product) {
        Object flag = product.get("published");
        return flag == null || (flag instanceof Number && ((Number) flag).intValue() == 1);
    }

    private static String mask(String nickname) {
        String name = nickname.contains("@") ? nickname.substring(0, nickname.indexOf('@')) : nickname;
        return name.length() <= 2 ? name + "***" : name.substring(0, 2) + "***";
    }
}
