package unnamed;

public final class BuildFlags {

    /**
     * Whether logging is enabled.
     */
    public final static boolean logEnabled = true;

    /**
     * Whether analytics is enabled.
     */
    public final static boolean analyticsEnabled = true;

    /**
     * Compares two fixed literals, so this is always false, as is debugBuild.
     */
    public final static boolean devBuild = "prod".equals("dev");

    public final static boolean debugBuild = "release".equals("debug");

}
