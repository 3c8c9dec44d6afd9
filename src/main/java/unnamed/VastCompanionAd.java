package unnamed;

/** A VAST companion ad: the resource it shows. */
final class VastCompanionAd {
    VastResource resource;
}
