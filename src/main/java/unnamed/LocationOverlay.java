/*
 * Shows a debug text overlay at the bottom of an activity with the current ad slot, the cached
 * weather values and the location, and a long press toggles logging. showOverlay adds the TextView
 * to the activity's content frame. LocationHandler receives location messages and starts a worker
 * thread that runs appendAndShow, which posts updateText back to the UI thread. updateText does
 * nothing before showOverlay sets view or after clearOverlay removes it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.draretec.lockscreen.LockScreenActivity;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;

public final class LocationOverlay {

    public String locationText = null;
    public View view = null;
    /**
     * A weak reference, so the overlay does not keep the activity from being collected.
     */
    public final WeakReference<Activity> activityRef;

    private int slotId;
    private String label;
    private int adId;
    private int adType;

    /**
     * Applies one flag to all four Logger6 levels and to LockScreenManager, so logging is either
     * fully on or fully off.
     */
    public static void setDebugEnabled(boolean enabled) {
        Logger6.setVerboseEnabled(enabled);
        Logger6.setInfoEnabled(enabled);
        Logger6.setTraceEnabled(enabled);
        Logger6.setDebugEnabled(enabled);
        LockScreenManager.applyDebugFlags(enabled);
    }

    /**
     * Returning true consumes the long press, so no click follows. The handler toggles logging and
     * then calls LockScreenActivity.releaseMonitors.
     */
    private boolean onOverlayLongClick(final View view) {

        toggleLogging(activityRef.get());

        Activity activity = activityRef.get();
        LockScreenActivity.releaseMonitors();

        return true;
    }

    /**
     * Flips FeatureFlags.debugMode and shows a toast naming the new state. It stores log level 2
     * when logging is on and 0 when off, then pushes the flag to the loggers.
     */
    public static void toggleLogging(Context context) {
        if (FeatureFlags.debugMode) {
            Toast.makeText(context, "Logging disabled", Toast.LENGTH_SHORT).show();

            FeatureFlags.debugMode = false;
        } else {
            Toast.makeText(context, "Logging enabled", Toast.LENGTH_SHORT).show();

            FeatureFlags.debugMode = true;
        }

        DraretecPreferences.setLogLevel(FeatureFlags.debugMode ? 2 : 0);

        setDebugEnabled(FeatureFlags.debugMode);
    }

    public LocationOverlay(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        this.slotId = 0;
        this.label = new String();
        this.adId = 0;
        this.adType = 0;
    }

    /**
     * Detaches the view and resets the cached texts. A later location message rebuilds
     * locationText, and describeAd prints {null} until setAdInfo runs again.
     */
    public final void clearOverlay() {
        if (view != null) {
            ((ViewManager) view.getParent()).removeView(view);
            view = null;
        }
        label = null;
        locationText = null;
    }

    /**
     * Every call writes the ad id and type to LocalDatabase as separate events.
     */
    public final void setAdInfo(int slot, String name, int id, int type) {
        slotId = slot;
        label = name;
        adId = id;
        adType = type;
        LocalDatabase.getInstance(activityRef.get()).logEvent("lockscreen current ad id", String.valueOf(adId));
        LocalDatabase.getInstance(activityRef.get()).logEvent("lockscreen current ad type", String.valueOf(adType));
    }

    public final String describeAd() {
        return String.format("{%s}\nslot=%d, ad id=%d, ad type=%d",
                label, slotId, adId, adType);
    }

    public static String getWeatherInfo() {
        int code = DraretecPreferences.getWeatherCode();
        String temp = DraretecPreferences.getWeatherTemp();
        long utime = DraretecPreferences.getWeatherLastUpdatedTime();
        // SimpleDateFormat.format accepts the long as a Number of epoch milliseconds and formats
        // it in the default time zone.
        String strUtime = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(utime);

        return String.format("weather {code=%d, temp=%s}\nweather {utime=%s}", code, temp, strUtime);
    }

    /**
     * Runs on the worker thread that LocationHandler starts. The string is built there, and only
     * the view update is posted to the UI thread, where the TextView has to be touched. If the
     * activity has been collected, the update is dropped without notice.
     */
    private void appendAndShow(String info) {
        String xx = new String()
            .concat(describeAd() + "\n")
            .concat(getWeatherInfo() + "\n")
            .concat(info);

        WeakReference<Activity> weakActivity = activityRef;
        if (weakActivity == null) {
            return;
        }

        Activity activity = weakActivity.get();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(() -> updateText(xx));
    }


    public final class LocationHandler extends Handler {

        private LocationHandler() {
        }

        public LocationHandler(byte marker) {
            this();
        }

        @Override
        public void handleMessage(Message msg) {
            String[] adminAreas = new String[2];
            // Only message code 1 is handled; other codes are ignored.
            switch (msg.what) {
                case 1:
                    Bundle data = msg.getData();
                    adminAreas[0] = data.getString("locality");
                    adminAreas[1] = data.getString("admin_area");

                    // locationText is built only once, so later messages reuse the first city and
                    // state until clearOverlay resets it. Encoded spaces are decoded:
                    // "Los%20Angeles" becomes "Los Angeles".
                    if (locationText == null) {
                        for (int i = 0; i < adminAreas.length; i++) {
                            if (adminAreas[i] != null) {
                                adminAreas[i] = adminAreas[i].replace("%20", " ");
                            }
                        }

                        locationText = String.format("location {city=%s, state=%s}", adminAreas[0], adminAreas[1]);
                    }

                    String info = locationText;
                    new Thread(() -> appendAndShow(info)).start();
                    break;
            }
        }
    }

    private void updateText(final String text) {
        if (view != null) {
            ((TextView)view).setText(text);
        }
    }

    public final void showOverlay() {

        if (activityRef == null) {
            return;
        }

        // The FrameLayout params passed to addView below replace this TextView's own MATCH_PARENT
        // params.
        TextView tv = new TextView(activityRef.get());

        tv.setBackgroundColor(0xFF000000);
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(0xFFFFFFFF);
        tv.setPadding(8, 0, 8, 0);
        // setTextSize(float) uses sp units, while the padding and bottomMargin are in pixels.
        tv.setTextSize(9.0f);

        view = tv;

        view.setOnLongClickListener(v -> onOverlayLongClick(v));

        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        params.bottomMargin = 10;

        ((FrameLayout) activityRef.get().findViewById(android.R.id.content)).addView(view, params);
    }
}
