package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

import rm.com.android.sdk.models.exceptions.InvalidAdException;

/**
 * Native ad built from server JSON. After the base constructor checks the ids, it reads the click
 * handler, html, price, title, store, rating counts and stars, description, icon and main image
 * URLs, and call-to-action. When html is present the ad is kept. When html is absent and a title
 * is present, any failed field check rejects the ad.
 */
public final class NativeAdModel extends AdModel {

    private final String noContentMessage = "No image or html was received";
    public String clickHandler;
    public String html;
    public double price;
    public String title;
    public String store;
    public int ratingUsers;
    public String description;
    public double ratingStars;
    public String iconUrl;
    public String mainImageUrl;
    public String callToAction;


    public NativeAdModel(JSONObject jAd, String fetchPlacementId) throws InvalidAdException {
        super(jAd, fetchPlacementId);
        // Some JSON keys differ from the field names: "market" fills store and "iconImageUrl"
        // fills iconUrl.
        this.clickHandler = JsonUtils3.getString(jAd, "clickHandler");
        this.html = JsonUtils3.getString(jAd, "html");
        this.price = JsonUtils3.getDouble(jAd, "price");
        this.title = JsonUtils3.getString(jAd, "title");
        this.store = JsonUtils3.getString(jAd, "market");
        this.ratingUsers = JsonUtils3.getInt(jAd, "ratingUsers");
        this.description = JsonUtils3.getString(jAd, "description");
        this.ratingStars = JsonUtils3.getDouble(jAd, "ratingStars");
        this.iconUrl = JsonUtils3.getString(jAd, "iconImageUrl");
        this.mainImageUrl = JsonUtils3.getString(jAd, "mainImageUrl");
        this.callToAction = JsonUtils3.getString(jAd, "callToAction");

        // TextUtils.isEmpty is true for null or "", so this branch runs when there is no html.
        if (TextUtils.isEmpty(this.html)) {
            // Price, ratingUsers and ratingStars must not be negative, and every text field must
            // pass CommonUtils.isNullOrEmpty. For example, title "Game" with price -1 is rejected,
            // while title "Game" with every field valid passes.
            if (!TextUtils.isEmpty(this.title)
                    && (this.price < 0
                    || CommonUtils.isNullOrEmpty(this.title)
                    || CommonUtils.isNullOrEmpty(this.store) || this.ratingUsers < 0
                    || CommonUtils.isNullOrEmpty(this.description)
                    || this.ratingStars < 0 || CommonUtils.isNullOrEmpty(this.iconUrl)
                    || CommonUtils.isNullOrEmpty(this.mainImageUrl)
                    || CommonUtils.isNullOrEmpty(this.callToAction))) {

                ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(new Exception());
                errorBuilder.adType = AdTypes.AdFormat.NATIVE;
                errorBuilder.tag = "createModelVideo";
                errorBuilder.placementId = fetchPlacementId;
                errorBuilder.build().report();

                // The text matches noContentMessage.
                throw new InvalidAdException("No image or html was received");
            }
        } else {
            if (CommonUtils.isNullOrEmpty(this.html)) {

                ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(new Exception());
                errorBuilder.adType = AdTypes.AdFormat.NATIVE;
                errorBuilder.tag = "createModelVideo";
                errorBuilder.placementId = fetchPlacementId;
                errorBuilder.build().report();

                throw new InvalidAdException("No image or html was received");
            }
        }

    }

    public final String getFetchId() {
        return this.fetchId;
    }

}
