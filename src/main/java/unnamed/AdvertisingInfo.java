package unnamed;

/** The device's advertising id and whether the user asked not to be tracked. */
final class AdvertisingInfo {
    final String advertisingId;
    final boolean doNotTrack;

    AdvertisingInfo(String advertisingId, boolean doNotTrack) {
        this.advertisingId = advertisingId;
        this.doNotTrack = doNotTrack;
    }
}
