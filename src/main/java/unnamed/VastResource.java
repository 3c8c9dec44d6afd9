package unnamed;

import android.net.Uri;

/** A VAST resource: a URI or inline contents, of a VastResourceType. */
final class VastResource {
    VastResourceType type;
    Uri resourceUri;
    String resourceContents;
}
