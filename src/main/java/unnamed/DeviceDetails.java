/*
 * Mutable holder for device, screen, locale, carrier and ad-tracking details;
 * EventTrackingListener copies many of these fields into event request parameters.
 */
package unnamed;

import java.util.Locale;

class DeviceDetails
{
    String model;
    String os;
    String brand;
    String revision;
    int apiLevel;
    String countryCode;
    String carrier;
    Locale locale;
    String orientationLock;
    float density;
    int screenWidth;
    double timeZoneOffset;
    int screenHeight;
    boolean limitAdTracking;
    ActivityCounts activityCounts;
    int volume;
    String userAgent;

    DeviceDetails() {}
}
