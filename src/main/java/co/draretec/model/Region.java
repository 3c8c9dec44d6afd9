package co.draretec.model;

/**
 * A region filter of an ad: a centre (longitude, latitude) and a range around it.
 */
public class Region {
    private double longi;
    private double lati;
    private double range;

    public Region(double longi, double lati, double range) {
        this.longi = longi;
        this.lati = lati;
        this.range = range;
    }

    public double getLongi() {
        return longi;
    }

    public double getLati() {
        return lati;
    }

    public double getRange() {
        return range;
    }
}
