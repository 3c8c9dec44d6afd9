package unnamed;

/**
 * Computes sunrise and sunset times for a position.
 */
final class SunTimes {

    private static SunTimes instance = null;

    /** 0 while the sun is up, 1 while it is down */
    public int state;
    public long sunrise;
    public long sunset;

    /**
     * Lazy-loaded singleton
     *
     * @return instance
     */
    static SunTimes getInstance() {
        if (instance == null) {
            instance = new SunTimes();
        }
        return instance;
    }


    public void compute(long now, double lat, double lng) {
        // days since 2000-01-01 12:00 UTC
        float n = (now - 946728000000L) / 8.64E07F;
        // sun mean anomaly
        float M = 0.01720197F * n + 6.24006F;
        double meanAnomaly = M;
        double C = Math.sin(meanAnomaly) * 0.03341960161924362;

        // The ecliptic longitude
        double lambda = C + meanAnomaly + Math.sin(2.0F * M) * 0.00034906598739326
                + Math.sin(M * 3.0F) * 5.236000106378924e-06 + 1.796593063 + 3.141592653589793;

        // Transit time
        double lngOffset = -lng / 360.0;
        double jStar = n - 0.0009F;
        double cycle = Math.round(jStar - lngOffset) + 0.0009F;
        double j = cycle + lngOffset + Math.sin(meanAnomaly) * 0.0053 + Math.sin(2.0 * lambda) * -0.0069;

        // Declination of the sun
        double delta = Math.asin(Math.sin(lambda) * Math.sin(0.4092797040939331));

        // Cosine of the hour angle
        double latOffset = 0.01745329238474369 * lat;
        double omega0 = (Math.sin(-0.10471975803375244) - Math.sin(latOffset) * Math.sin(delta))
                / (Math.cos(latOffset) * Math.cos(delta));

        if (omega0 >= 1.0) {
            // sun does not rise
            state = 1;
            sunrise = -1L;
            sunset = -1L;
            return;
        }
        if (omega0 <= -1.0) {
            // sun does not set
            state = 0;
            sunrise = -1L;
            sunset = -1L;
            return;
        }

        double arc = (float) (Math.acos(omega0) / 6.283185307179586);

        // getting unix timestamp
        sunrise = Math.round((j - arc) * 8.64E07) + 946728000000L;
        sunset = Math.round((j + arc) * 8.64E07) + 946728000000L;

        if (sunrise < now && sunset > now) {
            state = 0;
            return;
        }
        state = 1;
    }
}
