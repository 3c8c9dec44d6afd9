/*
 * Builds a user account from a JSON response object, reading nested "user_account" fields, a
 * top-level "day" count, a "roll_book" array and a PayPal refresh token under "user". The
 * constructor walks the top-level keys once, so their order in the JSON does not matter, and sorts
 * the roll book entries by title after reading them. Parsing failures are caught in the
 * constructor and only logged, so a partly filled object can result, with unreached fields keeping
 * their defaults of 0, null or an empty list.
 */
package co.draretec.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.Logger6;

public class UserAccount {
    private static final String LOG_TAG = Logger6.tagFor(UserAccount.class);

    private long userId;
    private String createdAt;
    private String updatedAt;

    /**
     * Both counts stay 0 when "current_save" or "whole_save" is absent or parsing stops before
     * reaching them.
     */
    private int currentSave = 0;
    private int wholeSave = 0;

    private int ageInDays;
    /**
     * Never null; filled and sorted only when the JSON has a "roll_book" key, otherwise it stays
     * empty.
     */
    private ArrayList<RollBook> rollBookArray = new ArrayList<>();

    private String paypalToken;

    /**
     * Inner, non-static class, so entries are created through a UserAccount instance, as the
     * constructor does. Entries order by title alone, so two entries with equal titles compare as
     * 0 whatever their id or reward.
     */
    public class RollBook implements Comparable<RollBook> {
        public int eventId;
        private int reward;
        private String title;
        /**
         * Holds the entry's "user_id" as a string, separate from the account's numeric userId.
         */
        private String userId;

        public RollBook(int eventId, int reward,
                        String title, String userId) {
            this.eventId = eventId;
            this.reward = reward;
            this.title = title;
            this.userId = userId;
        }

        @Override
        public int compareTo(RollBook rollBook) {
            return getTitle().compareTo(rollBook.getTitle());
        }

        public int getEventId() {
            return this.eventId;
        }

        public int getReward() {
            return this.reward;
        }

        public String getTitle() {
            return title;
        }

        public String getUserId() {
            return userId;
        }

        @Override
        public String toString() {
            return "{" + eventId +
                    "," + reward +
                    "," + title +
                    "," + userId + "}";
        }
    }

    /**
     * Only the top-level keys "user_account", "day", "roll_book" and "user" are read, and any
     * other key is skipped. The try wraps the whole loop, so the first exception, such as a roll
     * book entry without "id", stops parsing of every key not yet visited.
     */
    public UserAccount(JSONObject jsonObject) {
        try {
            Iterator<String> iterator = jsonObject.keys();

            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key.equals("user_account")) {
                    JSONObject accountJson = jsonObject.getJSONObject(key);

                    Iterator<String> accountKeys = accountJson.keys();

                    while (accountKeys.hasNext()) {
                        String accountKey = accountKeys.next();
                        if (accountKey.equals("user_id")) {
                            this.userId = accountJson.getLong(accountKey);
                        } else if (accountKey.equals("created_at")) {
                            this.createdAt = accountJson.getString(accountKey);
                        } else if (accountKey.equals("updated_at")) {
                            this.updatedAt = accountJson.getString(accountKey);
                        } else if (accountKey.equals("current_save")) {
                            this.currentSave = accountJson.getInt(accountKey);
                        } else if (accountKey.equals("whole_save")) {
                            this.wholeSave = accountJson.getInt(accountKey);
                        }
                    }
                } else if (key.equals("day")) {
                    this.ageInDays = jsonObject.getInt(key);
                } else if (key.equals("roll_book")) {
                    JSONArray jsonArray = jsonObject.getJSONArray(key);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject rollBookEntry = jsonArray.getJSONObject(i);

                        int eventId = rollBookEntry.getInt("id");
                        int reward = rollBookEntry.getInt("reward");
                        String title = rollBookEntry.getString("title");
                        String userId = rollBookEntry.getString("user_id");

                        this.rollBookArray.add(new RollBook(eventId, reward, title, userId));
                    }
                    // Sorts each time a roll book array is read; for example, titles "b" then "a"
                    // end up as "a", "b".
                    Collections.sort(rollBookArray);
                } else if (key.equals("user")) {
                    JSONObject userJson = jsonObject.getJSONObject(key);
                    // getString throws if "paypal_refresh_token" is missing, and the outer catch
                    // only logs it.
                    paypalToken = userJson.getString("paypal_refresh_token");
                }
            }
        } catch (Exception e) {
            Logger6.logVerbose("error=%s", e.getMessage());
        }
    }

    public long getUserId() {
        return this.userId;
    }

    public String getCreatedAt() {
        return this.createdAt;
    }

    public String getUpdatedAt() {
        return this.updatedAt;
    }

    public int getCurrentSave() {
        return this.currentSave;
    }

    public int getWholeSave() {
        return this.wholeSave;
    }

    public int getAgeInDays() {
        return this.ageInDays;
    }

    /**
     * Returns the internal list itself, so changes the caller makes alter this account's entries.
     */
    public ArrayList<RollBook> getRollBookArray() {
        return this.rollBookArray;
    }

    public String getPaypalToken() {
        return paypalToken;
    }
}
