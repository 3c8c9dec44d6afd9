package unnamed;

/** Kinds of ad events reported to the ad server. */
enum EventType {
    FETCH,
    AD_RECEIVED,
    IMPRESSION,
    CLICK,
    VIDEO_EVENT,
    ERROR
}
