package com.nornera.android.ads.rewarded;

import org.json.JSONObject;

/** The "reward" object of a rewarded ad's answer: item, amount and the url told when it is earned. */
public class RewardInfo {
    private final String item;
    private final int amount;
    private final String callbackUrl;

    public RewardInfo(JSONObject json) {
        item = json.optString("item");
        amount = json.optInt("amount");
        callbackUrl = json.optString("callback_url");
    }

    public String getItem() {
        return item;
    }

    public int getAmount() {
        return amount;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }
}
