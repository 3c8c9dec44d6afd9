/*
 * Base class for ad models parsed from server JSON. The public constructor reads "fetchId" and
 * "campaignId" from the object. If either one fails the CommonUtils.isNullOrEmpty check, it
 * reports an error tagged with the placement id and throws InvalidAdException. Subclasses call it
 * first and then read their own format-specific fields.
 */
package unnamed;

import org.json.JSONObject;

import rm.com.android.sdk.models.exceptions.InvalidAdException;

public class AdModel {

    /**
     * The same text is used as the InvalidAdException message in the constructor.
     */
    protected final String statusMessage = "Not received";
    protected final String fetchId;
    protected final String campaignId;

    /**
     * For models whose fields are filled in after construction; they carry no fetch ids.
     */
    protected AdModel() {
        this.fetchId = null;
        this.campaignId = null;
    }

    /**
     * fetchPlacementId is used only to label the error report. It is not stored on the model.
     */
    public AdModel(JSONObject jAd, String fetchPlacementId) throws InvalidAdException {
        this.fetchId = JsonUtils3.getString(jAd, "fetchId");
        this.campaignId = JsonUtils3.getString(jAd, "campaignId");


        // The double negation reads as "fetchId or campaignId is null or empty". One missing id is
        // enough to reject the ad.
        if (!(!CommonUtils.isNullOrEmpty(this.fetchId)
                && !CommonUtils.isNullOrEmpty(this.campaignId))) {
            // No real exception exists at this point, so a new Exception supplies the stack trace
            // for the report.
            ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(new Exception());
            errorBuilder.placementId = fetchPlacementId;
            errorBuilder.tag = "adModel";
            errorBuilder.build().report();
            throw new InvalidAdException("Not received");
        }
    }
}
