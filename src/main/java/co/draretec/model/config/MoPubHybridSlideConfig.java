/*
 * Holds the list of AdUnit entries read from the JSON key "ad_unit"; the list stays null when that
 * key is absent.
 */
package co.draretec.model.config;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MoPubHybridSlideConfig {
    @Expose
    @SerializedName("ad_unit")
    private List<AdUnit> adUnit = null;


    public List<AdUnit> getAdUnit() {
        return adUnit;
    }

    public void setAdUnit(List<AdUnit> adUnit) {
        this.adUnit = adUnit;
    }

}
