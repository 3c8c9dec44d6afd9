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
