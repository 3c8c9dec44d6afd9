package unnamed;

import java.util.HashMap;

/**
 * Page configuration of one lock screen slot: its ad index, the kind of content, the image path or
 * placement, and the content type that picks the selector's action button image.
 */
public class AdConfig2 {

    /**
     * Kind of content a slot shows: local media kinds, then one kind per third-party ad type.
     */
    public enum AdType2 {
        NONE(-1),
        BITMAP(-1),
        GIF(-1),
        VIDEOVIEW(-1),
        FYBER(26),
        TAPSENSE(27),
        ADMOB_BANNER(28),
        FACEBOOK_BANNER(29),
        FACEBOOK_NATIVE_1(30),
        ADMOB_NATIVE_EXPRESS(31),
        FACEBOOK_NATIVE_2(32),
        FACEBOOK_NATIVE_3(33),
        TABOOLA(34),
        PUBNATIVE(35),
        BELBELIX_1(36),
        BELBELIX_2(37),
        APPODEAL(38),
        MOPUB_NATIVE(39),
        MOPUB_HYBRID(40),
        WEBVIEW(41),
        MOPUB_BANNER(42),
        NEWS(43);

        /** The Advertisement ad type this kind stands for, -1 for the local media kinds. */
        public final int adTypeId;

        AdType2(int adTypeId) {
            this.adTypeId = adTypeId;
        }
    }

    /**
     * Third-party kinds by Advertisement ad type.
     */
    public static final HashMap<Integer, AdType2> typeById = new HashMap<>();

    static {
        for (AdType2 type : AdType2.values()) {
            if (type.adTypeId >= 0) {
                typeById.put(type.adTypeId, type);
            }
        }
    }

    public final int index;
    public final AdType2 type;
    /** Image path of a media slot, placement of a third-party slot. */
    public String placementId;
    public int contentType;
    /** True once the slot's content is ready to be shown. */
    public boolean enabled;

    /**
     * Third-party slot: not ready until its slide reports loaded content.
     */
    public AdConfig2(int index, AdType2 type) {
        this.index = index;
        this.type = type;
    }

    /**
     * Media slot: ready as soon as it has an image path.
     */
    public AdConfig2(int index, AdType2 type, String imagePath, int contentType) {
        this.index = index;
        this.type = type;
        this.placementId = imagePath;
        this.contentType = contentType;
        this.enabled = imagePath != null;
    }
}
