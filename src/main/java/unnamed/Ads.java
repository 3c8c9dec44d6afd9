package unnamed;

/** The ad settings a session holds (AdSessionState.config). */
public final class Ads {
    public static class AdConfig {
    }
}
