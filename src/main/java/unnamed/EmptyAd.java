package unnamed;

/**
 * The mock implementation of Ad that provides some default values.
 */
public final class EmptyAd
        implements Ad
{
    public EmptyAd() {}

    @Override
    public final AdFormat getFormat()
    {
        return AdFormat.DEFAULT;
    }

    /**
     * A zero time to live gives this ad no lifetime at all.
     */
    @Override
    public final long getTimeToLiveMillis() { return 0L; }
}
