/*
 * Builds a read-only set of display fields from a NativeAdModel, plus a click URL and a listener.
 * A null model is accepted. In that case the numeric fields become -1 and each text field copied
 * from the model becomes null.
 */
package unnamed;

/**
 * Models the displayable properties of a native ad.
 */
public final class NativeAdModel2 {

    private final String errorMessage = "Couldn't retrieve Native Ad model from storage";
    public final String headline;
    public final String body;
    public final String callToAction;
    public final String advertiser;
    public final String iconUrl;
    public final String mediaUrl;
    public final String imageUrl;
    private final int typeId;
    private final String storeName;
    private final double ratingValue;
    private final double priceValue;
    private AdCallbacks.AdListener2 listener;
    public final String clickUrl;

    public NativeAdModel2(NativeAdModel nativeAdModel, String clickUrl, AdCallbacks.AdListener2 adListener) {
        if (nativeAdModel == null) {
            typeId = -1;
            ratingValue = -1D;
            priceValue = -1D;
            headline = null;
            body = null;
            callToAction = null;
            advertiser = null;
            iconUrl = null;
            storeName = null;
            imageUrl = null;
            mediaUrl = null;
        } else {
            // Each field comes from the ad's field of the same meaning; typeId, advertiser and
            // mediaUrl, which have no such field, come from ratingUsers, iconUrl and clickHandler.
            this.typeId = nativeAdModel.ratingUsers;
            // ratingValue and priceValue copy the model's doubles unchanged, so -1 marks a missing
            // value only when the model is null.
            this.ratingValue = nativeAdModel.ratingStars;
            this.priceValue = nativeAdModel.price;
            headline = nativeAdModel.title;
            body = nativeAdModel.description;
            callToAction = nativeAdModel.callToAction;
            advertiser = nativeAdModel.iconUrl;
            iconUrl = nativeAdModel.iconUrl;
            storeName = nativeAdModel.store;
            imageUrl = nativeAdModel.mainImageUrl;
            mediaUrl = nativeAdModel.clickHandler;
        }
        // listener and clickUrl are set on both paths, so they always come from the constructor
        // arguments whether or not a model is present.
        listener = adListener;
        this.clickUrl = clickUrl;
    }
}
