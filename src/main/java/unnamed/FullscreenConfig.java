/*
 * Adds to the base container config the URL configs for the flow page and the navigation bar, both
 * read from container_config.urls, and an orientation setting parsed by Orientation.fromValue.
 */
package unnamed;

public class FullscreenConfig extends ContainerConfig {
    UrlConfig flowUrls;
    UrlConfig navBarUrls;

    public FullscreenConfig(ConfigNode json) {
        super(json);
        ConfigNode urls = json.child("container_config", "{}").child("urls", "{}");
        ConfigNode flowJson = urls.child("flow", "{}");
        ConfigNode navBarJson = urls.child("navbar", "{}");
        this.flowUrls = new UrlConfig(flowJson);
        this.navBarUrls = new UrlConfig(navBarJson);
    }

    public final String getContainerConfigJson() {
        // WebFlow passes this path as the container_config intent extra.
        return super.store.child("container_config", "{}").getPath();
    }

    public static enum Orientation {
        PORTRAIT("portrait"),
        LANDSCAPE("landscape");

        public String allowedOrientation;

        private Orientation(String allowedOrientation) {
            this.allowedOrientation = allowedOrientation;
        }

        /**
         * Returns null for a missing or unknown value, in which case WebFlow adds no orientation
         * extra.
         */
        public static FullscreenConfig.Orientation fromValue(String value) {
            FullscreenConfig.Orientation[] orientations;
            int count = (orientations = values()).length;

            for(int i = 0; i < count; ++i) {
                FullscreenConfig.Orientation orientation;
                if ((orientation = orientations[i]).allowedOrientation.equals(value)) {
                    return orientation;
                }
            }

            return null;
        }
    }
}
