// Stand-in for the Unity Ads SDK's result types (the SDK, an ad service, is not rebuilt).
package unnamed;

public final class UnityAdsResult {
    public enum Finish { ERROR, SKIPPED, COMPLETED }

    public enum Error { NOT_INITIALIZED, SHOW_ERROR, INTERNAL_ERROR }
}
