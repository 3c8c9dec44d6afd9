/*
 * Carries three settings that Gson reads from the keys "cache_size", "placement" and "ad_unit".
 * Each field stays null when its key is missing, so callers must check cacheSize before unboxing
 * it.
 */
package co.draretec.model.config;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewsSlideConfig {
    @Expose
    @SerializedName("cache_size")
    private Integer cacheSize;

    @Expose
    @SerializedName("placement")
    private List<Integer> placement = null;

    @Expose
    @SerializedName("ad_unit")
    private List<AdUnit> adUnit = null;


    public List<Integer> getPlacement() {
        return placement;
    }

    public void setPlacement(List<Integer> placement) {
        this.placement = placement;
    }

    public Integer getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(Integer cacheSize) {
        this.cacheSize = cacheSize;
    }

    public List<AdUnit> getAdUnit() {
        return adUnit;
    }

    public void setAdUnit(List<AdUnit> adUnit) {
        this.adUnit = adUnit;
    }

}
