/*
 * Stand-in server part (see DraretecServer): accounts, sign-in, OAuth tokens, profile changes,
 * push/ad-id registration and referral codes.
 */
package stubserver;

import stubserver.DraretecServer.Reply;
import stubserver.DraretecServer.User;

import java.util.Collections;
import java.util.Map;

import static stubserver.DraretecServer.error;
import static stubserver.DraretecServer.errors;
import static stubserver.DraretecServer.first;
import static stubserver.DraretecServer.map;
import static stubserver.DraretecServer.num;

final class Accounts {
    static final int AUTH_EMAIL = 1;
    static final int AUTH_FACEBOOK = 2;

    private Accounts() {
    }

    static void install(DraretecServer s) {
        s.on("users", Accounts::signUp);
        s.on("user_login", Accounts::login);
        s.on("fbuser_login", Accounts::facebookLogin);
        s.on("oauth/token", Accounts::token);
        s.on("find_user_password", Accounts::resetPassword);
        s.on("change_password", Accounts::changePassword);
        // its pass_key is encrypted with a key not known here, so it cannot be read: refused
        s.on("fb_password_register", (srv, p, t) -> "Permission Denied");
        s.on("update_user", Accounts::updateUser);
        s.on("set_paypal_id", Accounts::setPaypalId);
        s.on("paypal_login", (srv, p, t) -> new Reply(401, "Unauthorized"));
        s.on("delete_user", Accounts::deleteUser);
        s.on("register_gcm_token", Accounts::registerPushToken);
        s.on("update_google_ad_id", Accounts::updateAdId);
        s.on("request_code", Accounts::requestCode);
        s.on("register_custom_code", Accounts::registerCustomCode);
        s.on("redeem_code", Accounts::redeemCode);
    }

    /** The profile shape PersonalProfile.parse and UserInfo read (every required key present). */
    static Map<String, Object> profile(User u) {
        Map<String, Object> m = map(
                "success", true,
                "id", u.id,
                "nickname", u.nickname,
                "email", u.email == null ? "" : u.email,
                "sex", u.sex,
                "age", u.birthday == null ? "" : u.birthday,
                "auth_type", u.authType,
                "exist_password", u.password == null ? 0 : 1,
                "zip_code", u.zipCode,
                "paypal_id", u.paypalId,
                "fb_uid", u.fbUid,
                "rec_code", u.referralCode,
                "created_at", DraretecServer.iso(u.createdAt));
        return m;
    }

    /** users: sign-up from ApiHelper.buildSignUpParams (user[...] fields, recommend, device_id …); answers UserInfo. */
    static Object signUp(DraretecServer s, Map<String, String> p, String token) {
        int authType = num(p.getOrDefault("user[auth_type]", "1"), AUTH_EMAIL);
        String email = trim(p.get("user[email]"));
        String password = p.get("user[password]");
        // An e-mail sign-up sends no nickname: the e-mail is the login name.
        String nickname = first(p, "user[nickname]");
        if (nickname == null) nickname = email;
        if (nickname == null || nickname.trim().isEmpty()) return errors("Nickname can't be blank");
        nickname = nickname.trim();
        if (s.find(nickname) != null) return errors("Nickname has already been taken");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return errors("Email is invalid");
        for (User x : s.users.values()) {
            if (email.equalsIgnoreCase(x.email)) return errors("Email has already been taken");
        }
        if (authType == AUTH_FACEBOOK) {
            if (first(p, "user[fb_uid]") == null) return errors("Fb uid can't be blank");
        } else {
            if (password == null || password.isEmpty()) return errors("Password can't be blank");
            if (!password.equals(p.get("user[password_confirmation]"))) {
                return errors("Password confirmation doesn't match Password");
            }
        }
        User u = s.create(nickname);
        u.authType = authType;
        u.email = email;
        u.password = password == null || password.isEmpty() ? null : password;
        u.fbUid = first(p, "user[fb_uid]");
        u.birthday = first(p, "user[age]");
        u.sex = num(p.getOrDefault("user[sex]", "0"), 0);
        String zip = first(p, "user[zip_code]");
        u.zipCode = zip == null || zip.equals("0") ? null : zip;
        u.deviceId = p.get("device_id");
        for (String k : new String[]{"user[fb_email]", "carrier", "rooted", "has_telephone", "android_id", "device_model", "c_ad_id", "c_ad_id_is_lat"}) {
            if (p.get(k) != null) u.fields.put(k, p.get(k));
        }
        String recommend = first(p, "recommend");
        boolean recommended = recommend != null && redeem(s, u, recommend, u.deviceId) == null;
        Map<String, Object> m = profile(u);
        m.put("recommend", Collections.singletonList(recommended));
        return m;
    }

    /** user_login: the profile JSON on success, else the plain texts LoginActivity matches. */
    static Object login(DraretecServer s, Map<String, String> p, String token) {
        User u = s.find(p.get("nickname"));
        if (u == null || u.password == null || !u.password.equals(p.get("password"))) {
            return "Invalid user/password combination";
        }
        if (p.get("device_id") != null) u.deviceId = p.get("device_id");
        return profile(u);
    }

    /** fbuser_login: {status_code, status_msg, data}; 1 sends the app on to sign-up. */
    static Object facebookLogin(DraretecServer s, Map<String, String> p, String token) {
        String fbId = first(p, "fb[fb_id]", "nickname");
        if (fbId == null) return map("status_code", -1, "status_msg", "Facebook id is missing");
        User u = s.find(fbId);
        if (u == null) {
            for (User x : s.users.values()) {
                if (fbId.equals(x.fbUid)) u = x;
            }
        }
        if (u == null) return map("status_code", 1, "status_msg", "not registered");
        if (u.authType != AUTH_FACEBOOK && !fbId.equals(u.fbUid)) {
            return map("status_code", -1, "status_msg", "This account does not use Facebook login");
        }
        if (p.get("device_id") != null) u.deviceId = p.get("device_id");
        // data travels as JSON text, which every org.json getString accepts.
        return map("status_code", 0, "status_msg", "success", "data", new com.google.gson.Gson().toJson(profile(u)));
    }

    /**
     * oauth/token, password grant as AuthManager sends it (client_id, client_secret, grant_type,
     * redirect_uri, username, password). The password may be the user's, the app's master key,
     * or, for a Facebook account, the Facebook access token (which cannot be checked with Facebook
     * here, so any non-empty one is taken).
     */
    static Object token(DraretecServer s, Map<String, String> p, String token) {
        if (!"password".equals(p.get("grant_type"))) {
            return new Reply(400, map("error", "unsupported_grant_type", "error_description", "Only the password grant is supported"));
        }
        User u = s.find(p.get("username"));
        String password = p.get("password");
        boolean granted = u != null && password != null && !password.isEmpty()
                && (password.equals(u.password)
                || password.equals(s.masterKey())
                || u.authType == AUTH_FACEBOOK);
        if (!granted) {
            return new Reply(400, map("error", "invalid_grant", "error_description", "The provided authorization grant is invalid"));
        }
        String access = s.issueToken(u.nickname);
        return map("access_token", access, "token_type", "Bearer", "expires_in", 7200,
                "created_at", System.currentTimeMillis() / 1000L);
    }

    /** find_user_password: sets a temporary password and mails it; "success" or an error text. */
    static Object resetPassword(DraretecServer s, Map<String, String> p, String token) {
        String email = trim(p.get("email"));
        User u = null;
        for (User x : s.users.values()) {
            if (email != null && email.equalsIgnoreCase(x.email)) u = x;
        }
        if (u == null && email == null) u = s.find(p.get("nickname"));
        if (u == null) return "record not found";
        String temporary = s.newCode(10).toLowerCase();
        u.password = temporary;
        u.updatedAt = System.currentTimeMillis();
        s.mailbox.add(new DraretecServer.Mail(u.email, "Your password was reset",
                "Your temporary password is " + temporary + ". Please change it after signing in."));
        return "success";
    }

    /** change_password: "success" only when current_password is right. */
    static Object changePassword(DraretecServer s, Map<String, String> p, String token) {
        User u = s.who(p, token);
        if (u == null) return "Unauthorized";
        if (u.password == null || !u.password.equals(p.get("current_password"))) return "Invalid current password";
        String next = p.get("new_password");
        if (next == null || next.isEmpty()) return "New password can't be blank";
        u.password = next;
        u.updatedAt = System.currentTimeMillis();
        return "success";
    }

    /** update_user: checks the password sent, updates the given fields, answers UserInfo. */
    static Object updateUser(DraretecServer s, Map<String, String> p, String token) {
        User u = s.who(p, token);
        if (u == null) return errors("record not found");
        if (!s.proves(u, p.get("password"), token)) return errors("Password is invalid");
        String email = trim(p.get("email"));
        if (email != null && !email.isEmpty()) {
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return errors("Email is invalid");
            for (User x : s.users.values()) {
                if (x != u && email.equalsIgnoreCase(x.email)) return errors("Email has already been taken");
            }
            u.email = email;
        }
        if (p.get("age") != null) u.birthday = p.get("age");
        if (p.get("sex") != null) u.sex = num(p.get("sex"), u.sex);
        if (p.get("zip_code") != null) u.zipCode = p.get("zip_code");
        if (p.get("paypal_id") != null) u.paypalId = p.get("paypal_id");
        u.updatedAt = System.currentTimeMillis();
        return profile(u);
    }

    /** set_paypal_id: answers UserInfo. */
    static Object setPaypalId(DraretecServer s, Map<String, String> p, String token) {
        User u = s.who(p, token);
        if (u == null) return errors("record not found");
        String id = trim(p.get("paypal_id"));
        if (id == null || !id.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return errors("Paypal id is invalid");
        u.paypalId = id;
        u.updatedAt = System.currentTimeMillis();
        return profile(u);
    }

    /** delete_user: a text with "deleted" on success. */
    static Object deleteUser(DraretecServer s, Map<String, String> p, String token) {
        User u = s.who(p, token);
        if (u == null) return "record not found";
        if (!s.proves(u, p.get("password"), token)) return "Invalid password";
        s.users.values().remove(u);
        s.tokens.values().removeIf(n -> n.equals(DraretecServer.key(u.nickname)));
        return "User deleted";
    }

    static Object registerPushToken(DraretecServer s, Map<String, String> p, String token) {
        User u = s.who(p, token);
        if (u == null) return withCode(error("nickname is wrong"), -1);
        if (first(p, "gcm_token") == null) return withCode(error("gcm_token is missing"), -2);
        u.fields.put("gcm_token", p.get("gcm_token"));
        return withCode(DraretecServer.ok(), 0);
    }

    /** update_google_ad_id: AdIdManager reads code >= 0 as stored. */
    static Object updateAdId(DraretecServer s, Map<String, String> p, String token) {
        User u = s.who(p, token);
        if (u == null) return withCode(error("nickname is wrong"), -1);
        for (String k : new String[]{"c_ad_id", "c_ad_id_is_lat", "android_id", "app_ver", "device_model"}) {
            if (p.get(k) != null) u.fields.put(k, p.get(k));
        }
        return withCode(DraretecServer.ok(), 0);
    }

    /** request_code: ReferralCode {success, referral_code, remaining_count}. */
    static Object requestCode(DraretecServer s, Map<String, String> p, String token) {
        User u = s.who(p, token);
        if (u == null) return error("record not found");
        return map("success", true, "referral_code", u.referralCode, "remaining_count", u.codeChangesLeft);
    }

    /** register_custom_code: 4–16 letters or digits, unique, while changes remain. */
    static Object registerCustomCode(DraretecServer s, Map<String, String> p, String token) {
        User u = s.who(p, token);
        if (u == null) return error("record not found");
        String code = trim(p.get("referral_code"));
        if (code == null || !code.matches("[A-Za-z0-9]{4,16}")) {
            return error("A referral code must be 4 to 16 letters or digits.");
        }
        User owner = s.byCode(code);
        if (owner != null && owner != u) return error("This referral code is already taken.");
        if (u.codeChangesLeft <= 0) return error("You can't change your referral code any more.");
        u.referralCode = code;
        u.codeChangesLeft--;
        return map("success", true, "referral_code", u.referralCode, "remaining_count", u.codeChangesLeft);
    }

    /** redeem_code: ResponseBase; credits the invitee and the code's owner. */
    static Object redeemCode(DraretecServer s, Map<String, String> p, String token) {
        User u = s.who(p, token);
        if (u == null) return error("nickname is wrong");
        String problem = redeem(s, u, trim(p.get("referral_code")), p.get("device_id"));
        if (problem != null) return error(problem);
        Map<String, Object> m = DraretecServer.ok();
        m.put("msg", "success");
        m.put("current_point", u.point);
        return m;
    }

    /** Applies a referral code for u; null when done, else the reason it was refused. */
    static String redeem(DraretecServer s, User u, String code, String deviceId) {
        if (code == null || code.isEmpty()) return "Please enter a referral code.";
        User owner = s.byCode(code);
        if (owner == null) return "This referral code does not exist.";
        if (owner == u) return "You can't enter your own referral code.";
        if (u.referredBy != null) return "You have already entered a referral code.";
        if (deviceId != null) {
            for (User x : s.users.values()) {
                if (x != u && x.referredBy != null && deviceId.equals(x.fields.get("referral_device"))) {
                    return "A referral code was already entered on this device.";
                }
            }
            u.fields.put("referral_device", deviceId);
        }
        int reward = s.config("EVENT_REWARD_REFERRAL", 1250);
        u.referredBy = owner.nickname;
        u.credit("Referral Bonus", "Referral Code", reward, owner.referralCode);
        owner.credit("Referral Bonus", "Invited a friend", reward, null);
        return null;
    }

    private static Map<String, Object> withCode(Map<String, Object> m, int code) {
        m.put("code", code);
        m.put("result_code", code);
        return m;
    }

    private static String trim(String s) {
        return s == null ? null : s.trim();
    }
}
