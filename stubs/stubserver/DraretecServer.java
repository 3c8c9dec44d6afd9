/*
 * Stand-in for the app's own REST server (co.draretec.network.DraretecService), which can't be had:
 * a small in-memory HTTP server on loopback. It stores users, checks passwords, issues tokens and
 * keeps balances, answering in the shapes the app's parsers read. start() points the app at it
 * through the system property that unnamed.ApiClient2 reads for its base URL (and the weather and
 * offer-feed properties, which this server also answers). The endpoints live in Accounts, Points
 * and Feeds; seed values (shop catalogue, scratch cards, bet amounts, settings) are plain defaults
 * a deployment would hold, and the public lists/maps let a test add ads, news, offers or weather.
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class DraretecServer {
    public static final String URL_PROPERTY = "draretec.api.url";
    public static final String YAHOO_URL_PROPERTY = "draretec.yahoo.url";
    public static final String FYBER_URL_PROPERTY = "draretec.fyber.url";

    /** One endpoint: form and query parameters in, a JSON-able object (or plain text, or a Reply) out. */
    public interface Endpoint {
        Object handle(DraretecServer server, Map<String, String> params, String token);
    }

    /** An answer with a non-200 status; the body is sent as text or JSON like any other answer. */
    public static final class Reply {
        public final int status;
        public final Object body;

        public Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    /** One line of a user's point ledger; reward_history groups these by category. */
    public static class Entry {
        public final String category;
        public final String title;
        public final int amount;
        public final long time;
        public final String code;

        Entry(String category, String title, int amount, long time, String code) {
            this.category = category;
            this.title = title;
            this.amount = amount;
            this.time = time;
            this.code = code;
        }
    }

    public static class User {
        public long id;
        public String nickname;
        public String password;
        public int point;
        public String email;
        public int sex;
        public String birthday;
        public int authType;
        public String zipCode;
        public String paypalId;
        public String fbUid;
        public String referralCode;
        public int codeChangesLeft;
        public String referredBy;
        public String deviceId;
        public long createdAt;
        public long updatedAt;
        public int gameCount;
        public int lotteryCount;
        public Integer hearts;
        public long heartTimestamp;
        public long heartUpdatedAt;
        /** Day indexes (days since sign-up) whose attendance reward was paid. */
        public final List<Integer> attendance = new ArrayList<>();
        public final List<Entry> ledger = new ArrayList<>();
        /** Purchased products, in the get_user_items shape. */
        public final List<Map<String, Object>> items = new ArrayList<>();
        /** Saved ad coupons, in the coupon_numbers shape. */
        public final List<Map<String, Object>> coupons = new ArrayList<>();
        /** Pending scratch results by game id, waiting for save_game_point. */
        public final Map<Integer, Integer> pendingGames = new ConcurrentHashMap<>();
        /** Completed offer-wall offers: {package_name, offer_id}. */
        public final List<Map<String, Object>> completedOffers = new ArrayList<>();
        /** Ad ids the user has taken part in (CPA/CPI clicks), and the last paid time per ad and click type ("id/type"). */
        public final List<Integer> startedAds = new ArrayList<>();
        public final Map<String, Long> paidAds = new ConcurrentHashMap<>();
        public final List<Map<String, String>> events = new ArrayList<>();
        public final Map<String, String> fields = new ConcurrentHashMap<>();

        /** Credits (or, when negative, debits) the balance and writes the ledger line. */
        public void credit(String category, String title, int amount, String code) {
            point += amount;
            ledger.add(new Entry(category, title, amount, System.currentTimeMillis(), code));
        }

        /** Everything ever earned (positive ledger lines). */
        public int wholeSave() {
            int sum = 0;
            for (Entry e : ledger) {
                if (e.amount > 0) sum += e.amount;
            }
            return sum;
        }
    }

    /** A mail the server would have sent (password resets). */
    public static class Mail {
        public final String to;
        public final String subject;
        public final String body;

        Mail(String to, String subject, String body) {
            this.to = to;
            this.subject = subject;
            this.body = body;
        }
    }

    private static DraretecServer running;

    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();
    private HttpServer http;
    final SecureRandom random = new SecureRandom();
    private final AtomicLong ids = new AtomicLong(1000);

    // ---- settings a deployment would hold ----
    /** The app's master key (R.string.auth_master_key), which may stand for a user's password in oauth/token. */
    public volatile String masterKey = System.getProperty("draretec.auth.master_key");

    /** masterKey, else the key the running app carries (its R.string.auth_master_key): one copy. */
    String masterKey() {
        android.content.Context app = masterKey != null ? null : co.draretec.MainApplication.getAppContext();
        return app != null ? app.getString(co.draretec.R.string.auth_master_key) : masterKey;
    }

    public final Map<String, String> configs = new LinkedHashMap<>();
    public volatile String forceUpdateVersion = "1.0";
    public volatile String currencyCode = "USD";
    /** Points per currency unit (1000 points = 1 USD). */
    public volatile int pointsPerUnit = 1000;
    /** The official lottery rules page (plain text). */
    public volatile String lotteryRules = "Island of Fortune - Official Rules\n1. Each draw spends one heart and the bet.\n"
            + "2. The jar you pick pays the bet times its multiplier (0 to 3).\n3. Hearts refill one at a time.\n";
    public final List<Integer> bettingAmounts = new ArrayList<>(Arrays.asList(100, 300, 500, 1000));
    /** Lottery multipliers and their weights. */
    public final double[] multipliers = {0, 0.5, 1, 1.5, 2, 3};
    public final int[] multiplierWeights = {30, 25, 20, 12, 9, 4};
    /** Attendance rewards for days 0..7 after sign-up. */
    public final int[] attendanceRewards = {10, 20, 30, 40, 50, 60, 70, 100};
    public volatile int tutorialReward = 100;
    public volatile int customCodeChanges = 3;
    /** Chance (1 in n) that a scratch card wins its win_point; otherwise a bonus of 1..10 points. */
    public volatile int scratchOdds = 10;

    // ---- catalogues ----
    public final List<Map<String, Object>> products = new ArrayList<>();
    public final List<Map<String, Object>> games = new ArrayList<>();
    /** Published ad campaigns, in the encrypt_publish shape (see publishAd). */
    public final List<Map<String, Object>> ads = new ArrayList<>();
    public Map<String, Object> metaMatrix;
    /** Headlines by lower-case country code, in the NewsAPI article shape. */
    public final Map<String, List<Map<String, Object>>> news = new ConcurrentHashMap<>();
    /** Offer-wall feed offers, in the Fyber offer shape. */
    public final List<Map<String, Object>> offers = new ArrayList<>();
    public final List<Map<String, Object>> earnMore = new ArrayList<>();
    /** Current weather by place text ("Austin, Texas"): {condition code, temperature in °F}. */
    public final Map<String, int[]> weather = new ConcurrentHashMap<>();
    public final List<Map<String, Object>> recentWinners = new ArrayList<>();
    public final List<Mail> mailbox = new ArrayList<>();
    public volatile long adListUpdatedAt = System.currentTimeMillis();
    public volatile long metaUpdatedAt = System.currentTimeMillis();

    /** Starts the shared server once and points the app's base URLs at it. */
    public static synchronized DraretecServer start() {
        if (running == null) {
            running = new DraretecServer();
            running.listen();
            TrackingServer.start();
        }
        // Each Robolectric sandbox has its own server; point the app at this one.
        System.setProperty(URL_PROPERTY, running.baseUrl());
        // the offer-wall SDK client's host (install reports, the offer wall page) and the lottery rules page
        System.setProperty("fyber.api.url", running.baseUrl());
        System.setProperty("draretec.lottery.rule.url", running.baseUrl() + "lottery_official_rule.txt");
        System.setProperty(YAHOO_URL_PROPERTY, running.baseUrl());
        System.setProperty(FYBER_URL_PROPERTY, running.baseUrl());
        return running;
    }

    public DraretecServer() {
        Accounts.install(this);
        Points.install(this);
        Feeds.install(this);
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    private void listen() {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        http.createContext("/", this::serve);
        http.start();
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        if (running == this) running = null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth == null ? null : auth.replaceFirst("(?i)^bearer\\s+", "");
        Endpoint endpoint = endpoints.get(path);
        int status = 200;
        Object body;
        if (endpoint == null) {
            status = 404;
            body = error("not found: " + path);
        } else {
            try {
                synchronized (this) {
                    body = endpoint.handle(this, params, token);
                }
            } catch (RuntimeException e) {
                status = 500;
                body = error(String.valueOf(e));
            }
        }
        if (body instanceof Reply) {
            status = ((Reply) body).status;
            body = ((Reply) body).body;
        }
        boolean text = body instanceof String;
        byte[] out = body instanceof byte[] ? (byte[]) body : (text ? (String) body : gson.toJson(body)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body instanceof byte[] ? "image/png" : (text ? "text/plain" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    public static Map<String, Object> ok() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("success", true);
        return map;
    }

    public static Map<String, Object> error(String message) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("success", false);
        map.put("msg", message);
        map.put("message", message);
        return map;
    }

    /** The Rails-style error list that UserInfo/ResponseBase.getErrors() reads. */
    public static Map<String, Object> errors(String message) {
        Map<String, Object> map = error(message);
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("message", message);
        e.put("code", "422");
        List<Object> list = new ArrayList<>();
        list.add(e);
        map.put("errors", list);
        return map;
    }

    /** Builds an ordered map from key, value pairs. */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    /** Publishes an ad campaign (encrypt_publish shape; required keys left out get "no targeting" values). */
    public Map<String, Object> publishAd(Map<String, Object> ad) {
        return Feeds.publishAd(this, ad);
    }

    /** The user that a bearer token was issued to, or null. */
    public User userFor(String token) {
        String nickname = token == null ? null : tokens.get(token);
        return nickname == null ? null : users.get(nickname);
    }

    public String issueToken(String nickname) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, key(nickname));
        return token;
    }

    static String key(String nickname) {
        return nickname == null ? null : nickname.trim().toLowerCase(Locale.ROOT);
    }

    public User find(String nickname) {
        return nickname == null || nickname.trim().isEmpty() ? null : users.get(key(nickname));
    }

    /**
     * The user a request speaks for: the nickname field it sends (nickname, user_info[id] or uid,
     * by login name or numeric id), else the bearer token's user. A token issued to another user
     * than the nickname names refuses the request (null). Unknown tokens (e.g. from before a
     * restart) are ignored, as the app keeps no way to renew them on most calls.
     */
    public User who(Map<String, String> p, String token) {
        String nick = first(p, "nickname", "user_info[id]", "uid");
        User byToken = userFor(token);
        if (nick == null) return byToken;
        User user = find(nick);
        if (user == null) {
            for (User u : users.values()) {
                if (String.valueOf(u.id).equals(nick)) user = u;
            }
        }
        if (user != null && byToken != null && byToken != user) return null;
        return user;
    }

    /** True when password is the user's, or the user has none and the bearer token is theirs. */
    boolean proves(User u, String password, String token) {
        if (u.password != null) return u.password.equals(password);
        return userFor(token) == u;
    }

    User create(String nickname) {
        User u = new User();
        u.id = ids.incrementAndGet();
        u.nickname = nickname;
        u.createdAt = u.updatedAt = System.currentTimeMillis();
        u.codeChangesLeft = customCodeChanges;
        u.referralCode = newCode(8);
        users.put(key(nickname), u);
        return u;
    }

    User byCode(String code) {
        for (User u : users.values()) {
            if (u.referralCode != null && u.referralCode.equalsIgnoreCase(code)) return u;
        }
        return null;
    }

    String newCode(int length) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < length; i++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
            if (byCode(sb.toString()) == null) return sb.toString();
        }
    }

    long nextId() {
        return ids.incrementAndGet();
    }

    int config(String name, int fallback) {
        try {
            return Integer.parseInt(configs.get(name));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static String first(Map<String, String> p, String... keys) {
        for (String k : keys) {
            String v = p.get(k);
            if (v != null && !v.isEmpty()) return v;
        }
        return null;
    }

    static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** "2026-12-16T03:31:36+0000": the form the app parses with yyyy-MM-dd'T'HH:mm:ssZ and Joda. */
    static String iso(long millis) {
        return format("yyyy-MM-dd'T'HH:mm:ssZ", millis);
    }

    /** "2026-12-16 03:31:36 +0000": the sync-time form of DateUtils2.parseDate. */
    static String stamp(long millis) {
        return format("yyyy-MM-dd HH:mm:ss Z", millis);
    }

    private static String format(String pattern, long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date(millis));
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException ignored) {
                // a body that is not a form (JSON) is not read as parameters
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
