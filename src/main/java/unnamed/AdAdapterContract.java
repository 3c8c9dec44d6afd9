package unnamed;

/** What the mediation layer asks of an adapter besides loading and showing. */
public interface AdAdapterContract {
    void setListener(MediationInfo listener);

    long getTimeout();

    int getBannerType();

    /** The mediated placement an adapter serves. */
    class MediationInfo {
        public String placement;
        public String siteId;
        public String mediationId;
    }
}
