// Stand-in for the closed mediation ad SDK's rewarded-video listener (the SDK is not in the tree or served; callers import it from unnamed).
package unnamed;

/** Events of the mediated rewarded video. */
public interface AdCallback {
    /** The ad opened on screen. */
    void onAdShown();

    /** The ad screen was dismissed. */
    void onAdDismissed();

    /** Video availability changed (true: a video can be shown). */
    void onAdVisibilityChanged(boolean visible);

    /** An ad finished loading. */
    void onAdLoaded();

    /** Playback ended. */
    void onAdClosed();

    void onAdClicked(AdItem item);

    /** The user earned the placement's reward. */
    void onAdRewarded(AdItem item);

    /** A show request failed. */
    void onAdFailed(OfferwallResult error);
}
