package co.draretec.model.integration.taboola;

/**
 * One recommended article of a Taboola response.
 */
public class TaboolaItem {
    private String id;
    private String type;
    private String name;
    private String description;
    private String branding;
    private String origin;
    private String url;
    private Thumbnail[] thumbnail;

    public static class Thumbnail {
        private String url;
        private int width;
        private int height;

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getBranding() {
        return branding;
    }

    public String getOrigin() {
        return origin;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The item's thumbnails; may be null when the response has none.
     */
    public Thumbnail[] getThumbnail() {
        return thumbnail;
    }

    /**
     * One "key: value" line per field, e.g. "name: …".
     */
    @Override
    public String toString() {
        return "id: " + id + "\ntype: " + type + "\nname: " + name + "\ndescription: " + description
                + "\nbranding: " + branding + "\norigin: " + origin + "\nurl: " + url
                + "\nthumbnails: " + (thumbnail == null ? 0 : thumbnail.length);
    }
}
