package unnamed;

/** The VAST resource kinds: StaticResource, HTMLResource, IFrameResource. */
enum VastResourceType {
    STATIC,
    HTML,
    IFRAME
}
