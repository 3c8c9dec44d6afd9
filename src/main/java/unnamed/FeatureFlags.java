/*
 * Derives feature switches from BuildFlags constants. With logEnabled and analyticsEnabled both
 * true, every flag except debugMode and verboseLogging is true. Those two follow debugBuild, which
 * is false.
 */
package unnamed;

public final class FeatureFlags {

    /**
     * Not final, so other code can change it at run time.
     */
    public static boolean debugMode = BuildFlags.debugBuild;

    public final static boolean adsEnabled = BuildFlags.logEnabled && BuildFlags.analyticsEnabled;

    public final static boolean crashReportingEnabled = BuildFlags.logEnabled && BuildFlags.analyticsEnabled;

    public final static boolean eventTrackingEnabled = BuildFlags.logEnabled? BuildFlags.analyticsEnabled:false;

    public final static boolean offlineModeEnabled = BuildFlags.logEnabled && BuildFlags.analyticsEnabled;

    public final static boolean verboseLogging = BuildFlags.debugBuild;

    /**
     * Adjust attribution and event tracking.
     */
    public final static boolean isAdjustEnabled = BuildFlags.logEnabled && BuildFlags.analyticsEnabled;
}
