// Stand-in for MoPub's MoPubReward (the MoPub SDK is not served).
package com.mopub.common;

/** A reward earned from a rewarded video: its label and amount. */
public final class MoPubReward {
    private final String label;
    private final int amount;

    private MoPubReward(String label, int amount) {
        this.label = label;
        this.amount = amount;
    }

    public static MoPubReward success(String label, int amount) {
        return new MoPubReward(label, amount);
    }

    public String getLabel() {
        return label;
    }

    public int getAmount() {
        return amount;
    }
}
