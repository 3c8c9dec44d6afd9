/*
 * Gathers device facts into a lazily created singleton with public fields. These include screen
 * metrics, manufacturer, model, OS and API level, locale, the default browser package, the
 * advertising id with its limit-tracking flag, and the last known location. The constructor
 * collects everything once. Each later getInstance refreshes only the location. The Context must
 * be an Activity, because the advertising lookup and updateLocation cast it. getRotationDegrees
 * reads the display rotation fresh on each call.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.util.Locale;

import org.json.JSONObject;

public class DeviceInfo {

    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";
    private static final String SCALE = "scale";
    private static final String DENSITY_DPI = "density_dpi";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String ACCURACY = "accuracy";

    /**
     * Static, and replaced in the constructor by the Context's own metrics before any value is
     * read.
     */
    private static DisplayMetrics displayMetrics = new DisplayMetrics();
    private static DeviceInfo instance;

    private Context context;

    public String manufacturer;
    public String model;
    public String osVersion;
    public String browserPackage;
    public String locale;
    public JSONObject screenInfo;
    private int screenHeight;
    private int screenWidth;
    private float density;
    private int densityDpi;
    public String advertisingId;
    public String limitAdTracking;
    public JSONObject location;
    public String sdkVersion;

    /**
     * The first call builds the instance. Each later call runs updateLocation on the existing
     * instance and ignores the context argument.
     */
    public static DeviceInfo getInstance(Context context) {

        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo(context);
                }
            }
        } else {
            instance.updateLocation();
        }

        return instance;
    }

    private DeviceInfo(Context context) {
        this.context = context;

        DeviceInfo.displayMetrics =
                this.context.getResources().getDisplayMetrics();

        this.screenInfo = new JSONObject();
        this.screenHeight = displayMetrics.heightPixels;
        this.screenWidth = displayMetrics.widthPixels;
        this.density = displayMetrics.density;
        this.densityDpi = displayMetrics.densityDpi;
        // Values are stored as strings. For example, a 1080x1920 screen at density 2.625 and 420
        // dpi gives width "1080", height "1920", scale "2.625" and density_dpi "420".
        JsonUtils3.put(this.screenInfo, DeviceInfo.WIDTH, Integer.toString(this.screenWidth));
        JsonUtils3.put(this.screenInfo, DeviceInfo.HEIGHT, Integer.toString(this.screenHeight));
        JsonUtils3.put(this.screenInfo, DeviceInfo.SCALE, Float.toString(this.density));
        JsonUtils3.put(this.screenInfo, DeviceInfo.DENSITY_DPI, Integer.toString(this.densityDpi));

        this.manufacturer = Build.MANUFACTURER;
        this.model = Build.MODEL;
        this.osVersion = Build.VERSION.RELEASE;
        this.sdkVersion = Integer.toString(Build.VERSION.SDK_INT);

        // Locale.toString joins parts with underscores, so en_US becomes "en-US".
        this.locale = Locale.getDefault().toString().replace('_', '-');

        int defaultBrowserFlag = PackageManager.MATCH_DEFAULT_ONLY;
        PackageManager pm = context.getPackageManager();
        Intent defaultBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        ResolveInfo resolveInfo = pm.resolveActivity(defaultBrowserIntent, defaultBrowserFlag);
        if (resolveInfo != null) {
            this.browserPackage = resolveInfo.activityInfo.packageName;
        }

        // Any exception, including a failed cast to Activity, is swallowed. In that case
        // advertisingId and limitAdTracking stay null, and they also stay null when the provider
        // returns null.
        try {
            AdvertisingIdProvider.AdvertisingIdInfo advertisingIdInfo =
                    AdvertisingIdProvider.getAdvertisingIdInfo((Activity) context);
            if (advertisingIdInfo != null) {
                this.limitAdTracking = Boolean.toString(advertisingIdInfo.limitTracking);
                this.advertisingId = advertisingIdInfo.id;
            }
        } catch (Exception e) {
            String exceptionMessage = e.getMessage();
        }

        this.updateLocation();
    }

    /**
     * Latitude, longitude and accuracy are written as strings. For example, latitude 51.5 becomes
     * "51.5".
     */
    private static void putLocation(JSONObject root, Location location) {
        JsonUtils3.put(root, DeviceInfo.LATITUDE,
                Double.toString(location.getLatitude()));
        JsonUtils3.put(root, DeviceInfo.LONGITUDE,
                Double.toString(location.getLongitude()));
        JsonUtils3.put(root, DeviceInfo.ACCURACY,
                Float.toString(location.getAccuracy()));
    }

    /**
     * Does nothing when geolocation extraction is turned off in AdSettings. Otherwise it first
     * replaces location with an empty object. So if there is no location manager or no fix,
     * location ends up as an empty object and not the previous fix.
     */
    private void updateLocation() {
        if (AdSettings.shouldExtractGeolocation == false) {
            return;
        }
        this.location = new JSONObject();
        LocationManager locationManager;
        Location networkLocation;
        Location gpsLocation;

        gpsLocation = networkLocation = null;
        Activity ctx = (Activity) this.context;
        locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);

        if (locationManager == null) {
            return;
        }

        // Each provider is read only if its permission is granted. getLastKnownLocation returns a
        // cached fix and starts no location updates.
        if (ctx.checkCallingOrSelfPermission(Manifest.permission
                .ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        if (ctx.checkCallingOrSelfPermission(Manifest.permission
                .ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            networkLocation =
                    locationManager.getLastKnownLocation(LocationManager
                            .NETWORK_PROVIDER);
        }

        if (gpsLocation == null && networkLocation == null) {
            return;
        }

        // With only one fix available, that fix is used whatever its age.
        if (gpsLocation == null) {
            putLocation(this.location, networkLocation);
            return;
        }

        if (networkLocation == null) {
            putLocation(this.location, gpsLocation);
            return;
        }

        // Prefer the more recent fix
        if (gpsLocation.getTime() >= networkLocation.getTime()) {
            // A tie goes to GPS. For example, if both fixes have time 1000, the GPS fix is used.
            putLocation(this.location, gpsLocation);
            return;
        }
        putLocation(this.location, networkLocation);
    }

    /**
     * Maps the Surface rotation constant to degrees, returned as a string. For example,
     * ROTATION_270 gives "270", and any other value gives "-1".
     */
    public final String getRotationDegrees() {
        int rotationDegrees = -1;

        Display display =
                ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay();

        int rotation = display.getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                rotationDegrees = 0;
                break;
            case Surface.ROTATION_90:
                rotationDegrees = 90;
                break;
            case Surface.ROTATION_180:
                rotationDegrees = 180;
                break;
            case Surface.ROTATION_270:
                rotationDegrees = 270;
                break;
        }
        return Integer.toString(rotationDegrees);
    }
}
