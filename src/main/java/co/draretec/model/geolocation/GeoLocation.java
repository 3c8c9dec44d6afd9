package co.draretec.model.geolocation;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of get_geolocation: {"country": {"iso_code": "US", "names": {"en": "United States", …}}}.
 */
public class GeoLocation {
    private Country country;

    public Country getCountry() {
        return country;
    }

    public static class Country {
        @SerializedName("iso_code")
        private String isoCode;

        private Names names;

        public String getIsoCode() {
            return isoCode;
        }

        public Names getNames() {
            return names;
        }
    }

    /** Country names by language. */
    public static class Names {
        private String en;

        public String getEn() {
            return en;
        }
    }
}
