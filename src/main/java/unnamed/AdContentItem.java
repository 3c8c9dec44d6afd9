package unnamed;

/** Ad content items: the parsed ad HTML with its metadata. */
public final class AdContentItem {
    public static final class AdContentItemImpl implements AdContentResult {
        public final String metadata;
        public final String html;
        public final String baseUrl;
        public final boolean enhancedAdControl;

        public AdContentItemImpl(String metadata, String html, String baseUrl, boolean enhancedAdControl) {
            this.metadata = metadata;
            this.html = html;
            this.baseUrl = baseUrl;
            this.enhancedAdControl = enhancedAdControl;
        }
    }
}
