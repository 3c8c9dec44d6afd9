package unnamed;

/** An ad the ad view shows. */
public interface Ad {
    AdFormat getFormat();

    /** How long the ad may be shown after it was served. */
    long getTimeToLiveMillis();
}
