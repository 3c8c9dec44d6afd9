/*
 * Immutable description of one geofence, made through GeofenceDataBuilder and turned into a Play
 * Services Geofence by GeofenceManager.toGeofence. Each field is boxed, so null stands for "not
 * set" and leads toGeofence to skip the matching builder call. equals and hashCode compare all ten
 * fields with null-aware checks, so two instances built with the same setter calls are equal and
 * hash alike.
 */
package com.nornera.android.location.private_;

public class GeofenceData {

    private final String requestId;
    /**
     * Latitude, longitude and radius are applied together: toGeofence sets a circular region only
     * when all three are non-null, narrowing radius to float.
     */
    private final Double latitude;
    private final Double longitude;
    private final Double radius;
    /**
     * toGeofence subtracts SystemClock.elapsedRealtime() from this value, so it is read as a
     * moment on the elapsed-realtime clock rather than a length; for example 100000 at an elapsed
     * time of 40000 gives a 60000 ms expiration.
     */
    private final Long expirationDuration;
    private final Integer transitionTypes;
    /**
     * Not passed to the Geofence; GeofenceManager.createAddRequests groups geofences by this value
     * and sends each group as one request with it as the initial trigger.
     */
    private final Integer initialTrigger;
    private final Integer dwellTime;
    private final Integer loiteringDelay;
    private final Integer notificationResponsiveness;

    /**
     * Copies each builder field, so changing the builder after build() leaves the built instance
     * unchanged.
     */
    private GeofenceData(GeofenceDataBuilder builder) {
        this.requestId = builder.requestId;
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
        this.radius = builder.radius;
        this.expirationDuration = builder.expirationDuration;
        this.transitionTypes = builder.transitionTypes;
        this.initialTrigger = builder.initialTrigger;
        this.dwellTime = builder.dwellTime;
        this.loiteringDelay = builder.loiteringDelay;
        this.notificationResponsiveness = builder.notificationResponsiveness;
    }

    public String getRequestId() {
        return requestId;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getRadius() {
        return radius;
    }

    public Long getExpirationDuration() {
        return expirationDuration;
    }

    public Integer getTransitionTypes() {
        return transitionTypes;
    }

    public Integer getInitialTrigger() {
        return initialTrigger;
    }

    public Integer getDwellTime() {
        return dwellTime;
    }

    public Integer getLoiteringDelay() {
        return loiteringDelay;
    }

    public Integer getNotificationResponsiveness() {
        return notificationResponsiveness;
    }

    public static GeofenceDataBuilder builder() {
        return new GeofenceDataBuilder();
    }

    /**
     * Fields are public and start as null; each setter boxes its primitive argument and returns
     * the builder for chaining, so a field can go back to null only by assigning it directly.
     */
    public static class GeofenceDataBuilder {

        public String requestId;
        public Double latitude;
        public Double longitude;
        public Double radius;
        public Long expirationDuration;
        public Integer transitionTypes;
        public Integer initialTrigger;
        public Integer dwellTime;
        public Integer loiteringDelay;
        public Integer notificationResponsiveness;

        /**
         * Any field never set stays null in the result; no field is required or checked here.
         */
        public GeofenceData build() {
            return new GeofenceData(this);
        }

        public GeofenceDataBuilder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public GeofenceDataBuilder setLatitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public GeofenceDataBuilder setLongitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public GeofenceDataBuilder setRadius(double radius) {
            this.radius = radius;
            return this;
        }

        public GeofenceDataBuilder setExpirationDuration(long expirationDuration) {
            this.expirationDuration = expirationDuration;
            return this;
        }

        public GeofenceDataBuilder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        public GeofenceDataBuilder setInitialTrigger(int initialTrigger) {
            this.initialTrigger = initialTrigger;
            return this;
        }

        public GeofenceDataBuilder setDwellTime(int dwellTime) {
            this.dwellTime = dwellTime;
            return this;
        }

        public GeofenceDataBuilder setLoiteringDelay(int loiteringDelay) {
            this.loiteringDelay = loiteringDelay;
            return this;
        }

        public GeofenceDataBuilder setNotificationResponsiveness(int notificationResponsiveness) {
            this.notificationResponsiveness = notificationResponsiveness;
            return this;
        }

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means an instance of a subclass never equals a plain
        // GeofenceData.
        if (o == null || getClass() != o.getClass()) return false;

        GeofenceData that = (GeofenceData) o;

        if (requestId != null ? !requestId.equals(that.requestId) : that.requestId != null)
            return false;
        // Double.equals compares bit patterns, so NaN equals NaN while 0.0 and -0.0 differ.
        if (latitude != null ? !latitude.equals(that.latitude) : that.latitude != null)
            return false;
        if (longitude != null ? !longitude.equals(that.longitude) : that.longitude != null)
            return false;
        if (radius != null ? !radius.equals(that.radius) : that.radius != null)
            return false;
        if (expirationDuration != null ? !expirationDuration.equals(that.expirationDuration) : that.expirationDuration != null)
            return false;
        if (transitionTypes != null ? !transitionTypes.equals(that.transitionTypes) : that.transitionTypes != null)
            return false;
        if (initialTrigger != null ? !initialTrigger.equals(that.initialTrigger) : that.initialTrigger != null)
            return false;
        if (dwellTime != null ? !dwellTime.equals(that.dwellTime) : that.dwellTime != null)
            return false;
        if (loiteringDelay != null ? !loiteringDelay.equals(that.loiteringDelay) : that.loiteringDelay != null)
            return false;
        // Negation of the same null-aware mismatch test used above, returning true only when the
        // last field also matches.
        return !(notificationResponsiveness != null ? !notificationResponsiveness.equals(that.notificationResponsiveness) : that.notificationResponsiveness != null);

    }

    @Override
    public int hashCode() {
        // Standard 31-based polynomial over the fields in the same order as equals, with null
        // counting as 0, so equal instances always hash alike.
        int result = requestId != null ? requestId.hashCode() : 0;
        result = 31 * result + (latitude != null ? latitude.hashCode() : 0);
        result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
        result = 31 * result + (radius != null ? radius.hashCode() : 0);
        result = 31 * result + (expirationDuration != null ? expirationDuration.hashCode() : 0);
        result = 31 * result + (transitionTypes != null ? transitionTypes.hashCode() : 0);
        result = 31 * result + (initialTrigger != null ? initialTrigger.hashCode() : 0);
        result = 31 * result + (dwellTime != null ? dwellTime.hashCode() : 0);
        result = 31 * result + (loiteringDelay != null ? loiteringDelay.hashCode() : 0);
        result = 31 * result + (notificationResponsiveness != null ? notificationResponsiveness.hashCode() : 0);
        return result;
    }
}
