// Stand-in for the closed mediation ad SDK's placement/reward item (the SDK is not in the tree or served; callers import it from unnamed).
package unnamed;

/** A placement and the reward it gives. */
public final class AdItem {
    private final String placementName;
    private final String rewardName;
    private final int rewardAmount;

    public AdItem(String placementName, String rewardName, int rewardAmount) {
        this.placementName = placementName;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    public String getPlacementName() {
        return placementName;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }
}
