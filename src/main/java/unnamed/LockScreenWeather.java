/*
 * Builds the lock-screen info panel: clock, date, weather and reward labels, plus a swipe-hint
 * frame animation. A weather refresh runs as a chain. A tap calls fetchLocation, which gets the
 * last known or a fresh location and reverse-geocodes it on a worker thread. The result is posted
 * as a Message to WeatherHandler, which sends a weather query whose WeatherCallback saves code and
 * temperature to preferences before calling showWeather. The display methods read views from
 * rootView, which the constructor does not set, so they return silently until a caller assigns it.
 * The frame-animation cycle counter is static and shared by all instances.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.draretec.MainApplication;
import co.draretec.R;
import co.draretec.network.YahooService;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;

public class LockScreenWeather {

    static final String TAG = Logger6.tagFor(LockScreenWeather.class);
    /**
     * Indexed directly by the weather condition code, so entry n is the drawable for code n. The
     * 48 entries cover codes 0–47, the range showWeather and WeatherCallback check before
     * indexing.
     */
    private static final int[] weatherIcons = { R.drawable.weather_code_0, R.drawable.weather_code_1,
                                R.drawable.weather_code_2, R.drawable.weather_code_3, R.drawable.weather_code_4, R.drawable.weather_code_5,
                                R.drawable.weather_code_6, R.drawable.weather_code_7, R.drawable.weather_code_8, R.drawable.weather_code_9,
                                R.drawable.weather_code_10, R.drawable.weather_code_11, R.drawable.weather_code_12, R.drawable.weather_code_13,
                                R.drawable.weather_code_14, R.drawable.weather_code_15, R.drawable.weather_code_16, R.drawable.weather_code_17,
                                R.drawable.weather_code_18, R.drawable.weather_code_19, R.drawable.weather_code_20, R.drawable.weather_code_21,
                                R.drawable.weather_code_22, R.drawable.weather_code_23, R.drawable.weather_code_24, R.drawable.weather_code_25,
                                R.drawable.weather_code_26, R.drawable.weather_code_27, R.drawable.weather_code_28, R.drawable.weather_code_29,
                                R.drawable.weather_code_30, R.drawable.weather_code_31, R.drawable.weather_code_32, R.drawable.weather_code_33,
                                R.drawable.weather_code_34, R.drawable.weather_code_35, R.drawable.weather_code_36, R.drawable.weather_code_37,
                                R.drawable.weather_code_38, R.drawable.weather_code_39, R.drawable.weather_code_40, R.drawable.weather_code_41,
                                R.drawable.weather_code_42, R.drawable.weather_code_43, R.drawable.weather_code_44, R.drawable.weather_code_45,
                                R.drawable.weather_code_46, R.drawable.weather_code_47 };
    public int initialTimeMargin = Integer.MIN_VALUE;
    public int initialWeatherMargin = Integer.MIN_VALUE;
    public ImageView swipeArrow;
    public Activity activity;
    public View rootView;
    public RelativeLayout lockScreenLayout;
    /**
     * Created lazily by startFrameAnimation on the looper of the thread that first calls it.
     */
    public Handler animHandler = null;
    // Plays the frame animation twice, then stops it
    public final Runnable frameRunnable = new Runnable()
    {

        @Override
        public final void run() {
            // Trace: startFrameAnimation posts this after one cycle; count 1 restarts the
            // animation and posts again; count 2 stops it and resets to 0, so each start shows two
            // cycles.
            cycleCount++;
            if (cycleCount >= 2)
            {
                if (swipeAnimation != null) {
                    swipeAnimation.stop();
                }
                cycleCount = 0;
            } else {
                startFrameAnimation();
            }
        }
    };
    public AnimationDrawable swipeAnimation;
    /**
     * Static, so every instance's runnable shares one count; resetCycleCount zeroes it from
     * outside.
     */
    private static int cycleCount;

    public LockScreenWeather(Activity layout) {
        activity = layout;

        // Inflated without a parent, so it is not attached here; a caller must add it to the
        // window.
        lockScreenLayout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.activity_lock_screen_info, null);

        LinearLayout weatherTextLayout = lockScreenLayout.findViewById(R.id.text_lockscreen_weather);
        weatherTextLayout.setOnClickListener(
                (view) -> onWeatherClick(weatherTextLayout, view)

        );
    }

    /**
     * The icon is swapped for the progress view right after the fetch starts. Results arrive
     * through the main-thread message queue, so the swap always lands before showWeather swaps
     * them back.
     */
    private void onWeatherClick(LinearLayout weatherTextLayout, View view) {
        fetchLocation();
        weatherTextLayout.findViewById(R.id.text_lockscreen_weather_icon).setVisibility(View.GONE);
        weatherTextLayout.findViewById(R.id.text_lockscreen_weather_progress).setVisibility(View.VISIBLE);
    }

    public final void refreshDateTime() {
        // One Calendar snapshot feeds both the time and the date, so they cannot disagree across a
        // minute or day boundary.
        Calendar currentTime = Calendar.getInstance();
        showTime(currentTime);
        showDate(currentTime);
    }

    private void showTime(Calendar currentTime) {
        if (rootView == null) {
            return;
        }
        String time = null;
        // HOUR is 0–11, so both midnight and noon read 0 and are shown as 12. For example, 00:05
        // becomes "12:05" and 13:07 becomes "1:07", with no AM/PM marker.
        int hour = currentTime.get(Calendar.HOUR);
        if (hour == 0) {
            hour = 12;
        }
        int minute = currentTime.get(Calendar.MINUTE);
        // Minutes are zero-padded to two digits (7 gives "07") and hours are not padded.
        if (minute > 9) {
            time = String.valueOf(hour) + ":" + String.valueOf(minute);
        } else {
            time = String.valueOf(hour) + ":" + "0" + String.valueOf(minute);
        }
        final TextView lockScreenTime = rootView.findViewById(R.id.text_lockscreen_time);

        if (lockScreenTime != null) {
            lockScreenTime.setIncludeFontPadding(false);
            lockScreenTime.setText(time);
            lockScreenTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60f);
            lockScreenTime.setTextColor(Color.WHITE);
            lockScreenTime.setTypeface(FontManager.getSecondaryBold());
        }

    }

    /**
     * Does nothing until a caller assigns swipeAnimation. Each call restarts from the first frame
     * and schedules frameRunnable for the end of one cycle.
     */
    public final void startFrameAnimation() {
        if (swipeAnimation == null) {
            return;
        }
        // If already playing stop and play again
        if (swipeAnimation.isRunning())
            swipeAnimation.stop();
        if (animHandler == null) {
            animHandler = new Handler();
        } else {
            // Drop pending callbacks before restarting
            animHandler.removeCallbacksAndMessages(null);
            animHandler.removeCallbacksAndMessages(frameRunnable);
        }

        // Uses the first frame's duration for every frame, so this matches one cycle only when all
        // frames have equal length. For example, 10 frames of 50 ms give 500 ms.
        int transitionTime = swipeAnimation.getNumberOfFrames() * swipeAnimation.getDuration(0);
        swipeAnimation.start();
        // frameRunnable runs when this delay expires and decides whether to play another cycle.
        animHandler.postDelayed(frameRunnable, transitionTime);

    }

    public static void resetCycleCount() {
        cycleCount = 0;
    }

    private void showDate(Calendar currentTime) {
        if (rootView == null) {
            return;
        }
        // month is 0-based, day is 1-based
        int month = currentTime.get(Calendar.MONTH);
        int day = currentTime.get(Calendar.DAY_OF_MONTH);
        int weekday = currentTime.get(Calendar.DAY_OF_WEEK);
        // Names are always English, whatever the device locale.
        DateFormatSymbols symbols = new DateFormatSymbols(Locale.ENGLISH);
        String months[] = symbols.getMonths();
        // getWeekdays is indexed 1–7 like DAY_OF_WEEK (Sunday = 1), and getMonths 0–11 like MONTH,
        // so both index without adjustment. For example, MONTH 2 and day 5 show "March 5".
        String weekdays[] = symbols.getWeekdays();
        final TextView lockScreenDay = rootView.findViewById(R.id.text_lockscreen_day);
        final TextView lockScreenDate = rootView.findViewById(R.id.text_lockscreen_date);

        if (lockScreenDay != null) {
            lockScreenDay.setText(weekdays[weekday]);
            lockScreenDay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            lockScreenDay.setTextColor(Color.WHITE);
            lockScreenDay.setTypeface(FontManager.getSecondaryItalic());
            // The weekday is drawn at 70% opacity against the fully opaque date.
            lockScreenDay.setAlpha(0.7f);
        }

        if (lockScreenDate != null) {
            lockScreenDate.setText(months[month] + " " + day);
            lockScreenDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            lockScreenDate.setTextColor(Color.WHITE);
            lockScreenDate.setTypeface(FontManager.getSecondaryItalic());
            lockScreenDate.setAlpha(1f);
        }

    }

    /**
     * Redraws from the values last saved in DraretecPreferences, not from a live response. Code 3200
     * with a cleared temperature is the no-data state.
     */
    public final void showWeather()
    {
        if (rootView == null) {
            return;
        }

        // Reverses the swap made by onWeatherClick, so the spinner goes away on both the data and
        // the no-data path.
        rootView.findViewById(R.id.text_lockscreen_weather_progress).setVisibility(View.GONE);
        rootView.findViewById(R.id.text_lockscreen_weather_icon).setVisibility(View.VISIBLE);
        final TextView textView = rootView.findViewById(R.id.text_lockscreen_weather_text);
        ImageView iconView = rootView.findViewById(R.id.text_lockscreen_weather_icon);
        String temp = DraretecPreferences.getWeatherTemp();
        int condition = DraretecPreferences.getWeatherCode();
        // Screen width in pixels, converted to dp below. Screens narrower than 411 dp get 16 dp
        // text and wider ones 21 dp.
        int w = activity.getResources().getDisplayMetrics().widthPixels;

        if (textView != null) {
            textView.setText(temp);
            if (DisplayUtils.pixelsToDp(w) < 411) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21f);
            }

            textView.setTextColor(Color.WHITE);
            textView.setTypeface(FontManager.getSecondaryRegular());
        }

        if (activity != null && iconView != null) {
            // Codes 0–47 index weatherIcons. Any other value, including the no-data code 3200,
            // falls back to its own drawable.
            if (condition >= 0 && condition <= 47) {
                iconView.setImageDrawable(activity.getResources().getDrawable(weatherIcons[condition]));
            } else {
                iconView.setImageDrawable(activity.getResources().getDrawable(R.drawable.weather_code_3200));
            }
        }
    }

    public final void fetchLocation() {
        // A fresh WeatherHandler is created on the calling thread, which must have a looper. As an
        // inner class it calls back into this instance's showWeather.
        requestLocation(activity, new WeatherHandler());
    }

    /**
     * Silently does nothing for a null activity. Binding the success listener to the activity ties
     * its delivery to that activity's lifecycle, and only success is handled.
     */
    public static void requestLocation(Activity activity, Handler handler) {
        if (activity == null) {
            return;
        }

        FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);

        fusedLocationClient.getLastLocation().addOnSuccessListener(activity, (location) -> handleLocation(handler, fusedLocationClient, location));
    }

    /**
     * A cached location goes straight to geocoding. Otherwise updates are requested at balanced
     * power accuracy, every 3 s and at most every 2 s, and LocationUpdateCallback takes the first
     * one and unsubscribes. Updates are delivered on this thread's looper.
     */
    private static void handleLocation(Handler handler, FusedLocationProviderClient fusedLocationClient, Location location) {
        if (location != null) {
            startGeocoding(location, handler);
        } else {
            LocationRequest locationRequest = new LocationRequest();
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            locationRequest.setInterval(3000);
            locationRequest.setFastestInterval(2000);
            fusedLocationClient.requestLocationUpdates(locationRequest, new LocationUpdateCallback(handler, fusedLocationClient), Looper.myLooper());
        }
    }

    /**
     * Runs on the worker thread from startGeocoding because Geocoder lookups block. At most one
     * address is requested, and its locality and admin area are copied only when each is non-null.
     */
    private static void reverseGeocode(Location location, Handler handler) {
        String[] addressElements = null;

        Geocoder geocoder = new Geocoder(MainApplication.getInstance(), Locale.getDefault());
        try {
            List<Address> list = null;
            double latLng[] = { location.getLatitude(), location.getLongitude() };

            try {
                // An IOException here is printed and swallowed, leaving addressElements null so a
                // what-0 message is sent.
                list = geocoder.getFromLocation(latLng[0], latLng[1], 1);
                if (list != null && list.size() > 0) {
                    addressElements = new String[2];
                    if (list.get(0).getLocality() != null) {
                        addressElements[0] = list.get(0)
                                .getLocality();
                    }
                    if (list.get(0).getAdminArea() != null) {
                        addressElements[1] = list.get(0)
                                .getAdminArea();
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } finally {
            // Always report back; what == 0 when no address was found
            Message msg = Message.obtain();
            msg.setTarget(handler);
            // what is 1 whenever an address was found, even if one or both elements stayed null.
            // For example, an address with a locality but no admin area sends what 1 with a null
            // "admin_area", which WeatherHandler treats as no data.
            if (addressElements != null) {
                msg.what = 1;
                Bundle bundle = new Bundle();
                bundle.putString("locality", addressElements[0]);
                bundle.putString("admin_area", addressElements[1]);
                msg.setData(bundle);
            } else {
                msg.what = 0;
            }
            // Delivered on the handler's looper thread, so the UI work in WeatherHandler runs
            // there and not on this worker.
            msg.sendToTarget();
        }
    }

    /**
     * Values are matched to views by the swipe-direction preference: when it is not 1, the left
     * value goes to the right-hand view, mirroring the button swap in SwipeSelector.
     */
    public final void showRewards(int leftValue, int rightValue)
    {
        if (rootView == null) {
            return;
        }

        TextView rewardLeft = null;
        TextView rewardRight = null;

        if (DraretecPreferences.getSwipeDirection() == 1) {
            rewardLeft = rootView.findViewById(R.id.lockscreen_reward_left);
            rewardRight = rootView.findViewById(R.id.lockscreen_reward_right);

        } else {
            rewardLeft = rootView.findViewById(R.id.lockscreen_reward_right);
            rewardRight = rootView.findViewById(R.id.lockscreen_reward_left);
        }

        StringBuffer sb = new StringBuffer();

        StringBuffer sbRight = new StringBuffer();

        // A value of 0 or below leaves the builder empty, which clears that label. "%,3d" groups
        // thousands and pads to three characters, so 5 gives "+  5 Points" and 1500 gives "+1,500
        // Points" with the default locale's separator.
        if (leftValue > 0)
        {
            sb.append("+");
            sb.append(String.format("%,3d", leftValue));
            sb.append(" Points");
        }

        if (rightValue > 0)
        {
            sbRight.append("+");
            sbRight.append(String.format("%,3d", rightValue));
            sbRight.append(" Points");
        }

        if (rewardLeft != null) {
            rewardLeft.setText(sb.toString());
            rewardLeft.setTextColor(Color.WHITE);
            rewardLeft.setTypeface(FontManager.getSecondaryItalic());

            styleRewardText(rewardLeft);

        }

        if (rewardRight != null) {
            rewardRight.setText(sbRight.toString());
            rewardRight.setTextColor(Color.WHITE);
            rewardRight.setTypeface(FontManager.getSecondaryItalic());

            styleRewardText(rewardRight);

        }
    }

    /**
     * Only sets the 12 dp size, and skips even that when there is no activity.
     */
    private void styleRewardText(TextView mRewardRight)
    {
        if (activity == null) {
            return;
        }

        mRewardRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
    }

    /**
     * A null location returns without sending any message. Otherwise each call starts a new thread
     * so the blocking geocoder stays off the caller's thread.
     */
    static void startGeocoding(final Location location, final Handler handler) {
        if (location == null) {
            return;
        }

        Thread tr = new Thread(
                () -> reverseGeocode(location, handler)

        );
        tr.start();
    }

    /**
     * Handles the geocoding result. For what == 1 with a non-empty locality and admin area it
     * queries the weather. Every other case stores code 3200 and a cleared temperature and then
     * calls showWeather.
     */
    final class WeatherHandler extends Handler
    {
        @Override
        public final void handleMessage(Message msg) {
            // Both elements start null, so any message other than what 1 falls through to the
            // no-data path below.
            String addressElems[] = new String[] { null, null };
            switch (msg.what)
            {
                case 1:
                    Bundle bundle = msg.getData();
                    addressElems[0] = bundle.getString("locality");
                    addressElems[1] = bundle.getString("admin_area");

                    // Locality and admin area must both be non-null and non-empty; a missing or
                    // blank one is stored as no data.
                    if ((addressElems[0] != null) && (addressElems[1] != null)) {
                        if ((addressElems[0].length() > 0) && (addressElems[1].length() > 0)) {

                            String cityDD = addressElems[0];
                            String areaDD = addressElems[1];
                            // The unit is read once and passed to WeatherCallback, so the label
                            // uses the same value the query was built from, even if the preference
                            // changes before the response.
                            int unit = DraretecPreferences.getTemperatureUnit();
                            // With unit 1 the query adds u='c'; otherwise it carries no unit
                            // clause.
                            String weatherq = "select item.condition from weather.forecast where woeid in (select woeid from geo.places(1) where text=\"" + cityDD + ", " + areaDD + "\")" + (unit == 1 ? " and u='c'" : "");

                            Call<String> response = ApiClient2.createUnauthenticatedService(YahooService.class)
                                    .getWeather(weatherq, "json", "store://datatables.org/alltableswithkeys");
                            // Asynchronous: the callback later saves the result and calls
                            // showWeather itself, so nothing is redrawn here.
                            response.enqueue(new WeatherCallback(LockScreenWeather.this, unit));
                        } else {
                            DraretecPreferences.setWeatherCode(3200);
                            DraretecPreferences.setWeatherTemp("");
                            showWeather();
                        }
                    } else {
                        DraretecPreferences.setWeatherCode(3200);
                        DraretecPreferences.setWeatherTemp("");
                        showWeather();
                    }
                    // Returning here keeps the what-1 case from falling through to the default
                    // no-data store below.
                    return;
            }
            // Reached for what 0, meaning no address, and for any other what value.
            DraretecPreferences.setWeatherCode(3200);
            DraretecPreferences.setWeatherTemp("");
            showWeather();
        }
    }
}
