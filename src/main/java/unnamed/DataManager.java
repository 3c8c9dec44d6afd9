package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.TimeZone;

/** The device and app details sent with the SDK's events; without a context only Build's. */
final class DataManager {
    final Sdk sdk;

    DataManager(Sdk sdk) {
        this.sdk = sdk;
    }

    DeviceDetails getDeviceInfo() {
        DeviceDetails device = new DeviceDetails();
        device.model = Build.MODEL;
        device.os = Build.VERSION.RELEASE;
        device.brand = Build.MANUFACTURER;
        device.revision = Build.DEVICE;
        device.apiLevel = Build.VERSION.SDK_INT;
        device.locale = Locale.getDefault();
        device.countryCode = device.locale.getCountry();
        device.timeZoneOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0;
        Context context = sdk.context;
        if (context != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            device.density = metrics.density;
            device.screenWidth = metrics.widthPixels;
            device.screenHeight = metrics.heightPixels;
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony != null) {
                device.carrier = telephony.getNetworkOperatorName();
            }
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audio != null) {
                device.volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
        }
        return device;
    }

    AppDetails getAppInfo() {
        AppDetails app = new AppDetails();
        Context context = sdk.context;
        if (context != null) {
            app.packageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            app.appLabel = String.valueOf(context.getApplicationInfo().loadLabel(pm));
            try {
                PackageInfo info = pm.getPackageInfo(app.packageName, 0);
                app.appVersion = info.versionName;
                app.installTime = info.firstInstallTime;
            } catch (PackageManager.NameNotFoundException e) {
                sdk.getLogger().warn("DataManager", "No package info for " + app.packageName);
            }
        }
        return app;
    }
}
