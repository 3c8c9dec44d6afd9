package co.draretec.model.config;

import java.util.List;

import unnamed.Exposed;
import unnamed.FieldName;

public class NewsSlideConfig {
    @Exposed
    @FieldName(name ="cache_size")
    private Integer cacheSize;

    @Exposed
    @FieldName(name ="placement")
    private List<Integer> placement = null;

    @Exposed
    @FieldName(name ="ad_unit")
    private List<AdUnit> adUnit = null;


    /**
     * May return null. The list is returned by reference, so changes to it affect this config.
     */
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
