/*
 * Drives a daily check-in reward across eight day slots, numbered 0 to 7. The caller sets
 * dayIndex, rollBook and the point totals, then calls showRequest. Its earn button runs onConfirm,
 * closes the request dialog and sends the check-in for dayIndex to the server. A successful reply
 * marks the day, adds the reward to totalPoints and to the balance shown on the home screen, shows
 * the result dialog and logs analytics; a failed reply shows a toast. Any reply handled while the
 * activity is still open stores a numeric status, which describeStatus maps to a label.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.draretec.MainApplication;
import co.draretec.R;
import co.draretec.model.ResponseBase;
import co.draretec.model.UserAccount;
import co.draretec.network.DraretecService;
import co.draretec.ui.fragment.HomeFragment;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;
import rx.schedulers.Schedulers;
import com.bumptech.glide.Glide;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class DailyRewardHelper {
    private static final String TAG = Logger6.tagFor(DailyRewardHelper.class);

    private Activity activity;

    /**
     * The day being claimed, 0 to 7. It indexes rollBook and dayStatuses, separates missed days
     * from upcoming ones in refreshDayStatuses, and is sent to the server as a decimal string.
     */
    public int dayIndex;
    /**
     * Holds only the request dialog; the result dialogs built by showDialog stay local.
     */
    public ContentDialog dialog;

    /**
     * Point labels for days 0 to 7, matched by index with dayViewIds and dayStatuses.
     */
    private int[] pointViewIds = {
            R.id.daily_reward_point_day0,
            R.id.daily_reward_point_day1,
            R.id.daily_reward_point_day2,
            R.id.daily_reward_point_day3,
            R.id.daily_reward_point_day4,
            R.id.daily_reward_point_day5,
            R.id.daily_reward_point_day6,
            R.id.daily_reward_point_day7,
    };

    private int[] dayViewIds = {
            R.id.daily_reward_day_0,
            R.id.daily_reward_day_1,
            R.id.daily_reward_day_2,
            R.id.daily_reward_day_3,
            R.id.daily_reward_day_4,
            R.id.daily_reward_day_5,
            R.id.daily_reward_day_6,
            R.id.daily_reward_day_7,
    };
    /**
     * Starts with null entries, which updateDayStamps leaves alone, until refreshDayStatuses runs
     * with a non-empty rollBook.
     */
    private DayStatus[] dayStatuses = new DayStatus[8];

    /**
     * Raised by each successful claim. It is shown together with maxPoints as "total / max" only
     * in RESULT_HOME_2.
     */
    public int totalPoints;
    public int maxPoints;
    /**
     * One entry per day. An entry whose user id is "null", in any letter case, marks a day with no
     * check-in. showRequest reads the entry at dayIndex.
     */
    public ArrayList<UserAccount.RollBook> rollBook = null;
    /**
     * Inflated once, then moved between result dialogs by addStamp.
     */
    private LinearLayout stampView;

    enum DayStatus {
        NONE,
        MISSED,
        SUCCESS,
    }

    /**
     * Maps each dialog variant to its layout. Only RESULT runs onResult on close and can switch to
     * the seventh-day texts.
     */
    public enum DialogType {
        REQUEST(R.layout.view_daily_reward_request),
        RESULT(R.layout.view_daily_reward_result),
        RESULT_HOME(R.layout.view_daily_reward_result_from_home),
        RESULT_HOME_2(R.layout.view_daily_reward_result_from_home_2),
        ;

        int layoutId;

        DialogType(int layoutId) {
            this.layoutId = layoutId;
        }
    }

    public DailyRewardHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * onConfirm runs as soon as the earn button is tapped. onResult runs only after a successful
     * claim, when that result dialog is closed.
     */
    public final void showRequest(final Action0 onResult, final Action0 onConfirm) {
        ContentDialog dialog = new ContentDialog(activity);
        this.dialog = dialog;

        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(DialogType.REQUEST.layoutId);

        Button btnEarn = (Button) dialog.findViewById(R.id.daily_reward_earn_button);
        TextView txtBonusReward = (TextView) dialog.findViewById(R.id.today_reward);
        // "%,3d" groups digits and pads to at least three characters: 1500 becomes "1,500" and 5
        // becomes "  5". The grouping follows the default locale.
        if (dayIndex < 8) {
            txtBonusReward.setText(String.format("%,3d", rollBook.get(dayIndex).getReward()));
        }

        // Statuses are computed here so that the stamps in a later result dialog match the roll
        // book; the request dialog itself does not draw them.
        refreshDayStatuses();

        ImageView imageView = (ImageView) dialog.findViewById(R.id.bg_daily_reward_request);
        int requestDialogWidth = DisplayUtils.pixelsToDp((int) activity.getResources().getDimension(R.dimen.width_dialog_daily_reward));
        ImageLoader5.loadResourceScaled(activity, R.drawable.img_todayreward, imageView, requestDialogWidth, 199);

        btnEarn.setOnClickListener((v) -> requestAttendanceReward(onConfirm, dialog, onResult, v));

        // Skipped when the activity is finishing, so no dialog window is added for an activity
        // that is going away.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Closing the request dialog before the call removes the earn button from view. The request
     * runs on an IO thread, and both reply handlers run on the main thread, where views can be
     * changed.
     */
    private void requestAttendanceReward(Action0 onConfirm, ContentDialog dialog, Action0 onResult, View v) {
        onConfirm.call();

        dialog.dismiss();

        ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken())
                .setAttendanceReward(
                        DraretecPreferences.getCashButtonLoggedId(),
                        DeviceIdHelper.getDeviceId(MainApplication.getInstance()),
                        MainApplication.getInstance().getAndroidId(),
                        String.valueOf(dayIndex))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (ResponseBase response) -> onRewardResponse(onResult, response),
                        (Throwable error) -> onRewardError(error));

        // Releases the image Glide loaded into the request background now that the dialog is
        // closed.
        releaseImage(dialog.findViewById(R.id.daily_reward_request), R.id.bg_daily_reward_request);
    }

    /**
     * Result codes are: 1 for success, -1 when the message is exactly "dup", -2 and -3 when it
     * contains the matching phrases, and -4 for any other failure. describeStatus reports -4 as
     * "Unknown".
     */
    private void onRewardResponse(Action0 onResult, ResponseBase response) {
        Logger6.logInfo("response = " + response.getMsg());

        // Returns before any state or preference changes, so no status is saved while the activity
        // is finishing.
        if (activity.isFinishing()) {
            return;
        }

        int result;

        if (response.isSuccess()) {
            result = 1;

            // Only today's slot changes; the other days keep the statuses they already had.
            dayStatuses[dayIndex] = DayStatus.SUCCESS;

            int reward = rollBook.get(dayIndex).getReward();
            totalPoints += reward;

            TextView currentPointBalance = (TextView) activity.findViewById(R.id.home_current_point_balance);
            TextView projectedPoint = (TextView) activity.findViewById(R.id.home_projected_value);
            // If either label is not in the activity's views, the on-screen balance is left as it
            // is.
            if (currentPointBalance != null && projectedPoint != null) {
                String currentPointBalanceString = currentPointBalance.getText().toString();
                try {
                    // The shown balance is parsed in US format and the reward is added: "1,200"
                    // with a reward of 50 gives 1250, shown as "1,250". If the text cannot be
                    // parsed, both labels stay unchanged.
                    int newBalance = NumberFormat.getNumberInstance(Locale.US)
                            .parse(currentPointBalanceString).intValue() + reward;

                    currentPointBalance.setText(String.format("%,3d", newBalance));
                    projectedPoint.setText(String.format("%,3d", HomeFragment.roundToTier(newBalance)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            showDialog(DialogType.RESULT, onResult);

            ArrayList<Pair<String, ?>> args = new ArrayList<>();
            args.add(new Pair<>("Device Time (Epoch)", DateUtils2.nowSeconds()));
            args.add(new Pair<>("Device Time (Calendar)", DateUtils2.formatNow(TimeZone.getTimeZone("GMT"))));
            args.add(new Pair<>("Daily Reward", describeStatus(DraretecPreferences.getDailyRewardStatus())));
            // The event name carries the day, e.g. "Daily Check-in D3" for dayIndex 3. The same
            // pairs are also set as user properties.
            AnalyticsHelper.logEvent("Daily Check-in D" + dayIndex, args.toArray(new Pair[args.size()]));
            AnalyticsHelper.setUserProperties(args.toArray(new Pair[args.size()]));

            AdjustHelper.trackEventByIndex(dayIndex);

            AnalyticsLogger.logEvent2(activity, "Daily Check-in D" + dayIndex);

            Activity activity = this.activity;
            int level = dayIndex;
            // This extra level event, with dayIndex as fb_level, is sent only while the flag is
            // on.
            if (FeatureFlags.offlineModeEnabled) {
                Bundle params = new Bundle();
                params.putInt("fb_level", level);
                AnalyticsLogger.logEventWithParams(activity, "fb_mobile_level_achieved", params);
            }

        } else {
            String msg = response.getMsg();

            // Uses equals rather than contains, so only an exact "dup" counts as a duplicate
            // claim. It is the only failure with its own toast text.
            if (msg.equals("dup")) {
                result = -1;

                showToast(R.string.home_daily_reward_fail_message_duplicate);

            } else if (msg.contains("nickname or device id is wrong")) {
                result = -2;

                showToast(R.string.home_daily_reward_fail_message);

            } else if (msg.contains("can't find an event")) {
                result = -3;

                showToast(R.string.home_daily_reward_fail_message);

            } else {
                result = -4;

                showToast(R.string.home_daily_reward_fail_message);
            }
        }

        // Saved for successful and failed replies alike, then pushed as the "Daily Reward" user
        // property.
        DraretecPreferences.setDailyRewardStatus(result);
        logDailyReward();
    }

    /**
     * Transport errors show the generic failure toast but store no status.
     */
    private void onRewardError(Throwable error) {
        showToast(R.string.home_daily_reward_fail_message);
    }

    private void showToast(int message) {
        Toast.makeText(activity, getString(message), Toast.LENGTH_LONG).show();
    }

    /**
     * Shows a result dialog without a close callback.
     */
    public final void showResult(DialogType type) {
        showDialog(type, null);
    }

    /**
     * Builds a new dialog on every call. Its close button dismisses it, runs onResult only for
     * RESULT, and releases the board image.
     */
    private void showDialog(final DialogType type, Action0 onResult) {
        ContentDialog dialog = new ContentDialog(activity);

        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(type.layoutId);

        ViewGroup view = (ViewGroup) dialog.findViewById(R.id.daily_reward_result);

        applyBoardBackground(view);

        dialog.findViewById(R.id.daily_reward_result_close_button)
                .setOnClickListener((v) -> {
                    dialog.dismiss();

                    if (type == DialogType.RESULT && onResult != null) {
                        onResult.call();
                    }

                    releaseImage(view, R.id.bg_daily_reward_result);
                });

        TextView pointsEarned = (TextView) view.findViewById(R.id.points_earned);

        String pointsString;
        // RESULT_HOME_2 shows the running total over the maximum: 300 and 1000 give "300 / 1,000".
        // Other types show today's reward, or "0" when there is no roll book.
        if (type == DialogType.RESULT_HOME_2) {
            pointsString = String.format("%,3d / %,3d", totalPoints, maxPoints);

        } else if (rollBook != null) {
            pointsString = String.format("%,3d", rollBook.get(dayIndex).getReward());

        } else {
            pointsString = "0";
        }

        // The seventh-day texts replace the regular ones only when the last slot, day 7, is
        // claimed in a RESULT dialog.
        if (type == DialogType.RESULT && dayIndex == 7) {
            fillResultTexts(view);
        }

        pointsEarned.setText(pointsString);

        // The stamp is appended as the last child, so it is drawn over the board at the bottom
        // centre.
        addStamp(view);
        updateDayStamps(view);

        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Swaps in the celebration image, the title and both messages; the view must contain all four
     * ids.
     */
    private void fillResultTexts(ViewGroup view) {
        ImageView imageTitle = (ImageView) view.findViewById(R.id.daily_reward_result_title_image);
        TextView title = (TextView) view.findViewById(R.id.daily_reward_result_title);
        imageTitle.setImageResource(R.drawable.img_seven_days_celeb);
        title.setText(R.string.home_daily_reward_result_title_good_job);

        TextView message1 = (TextView) view.findViewById(R.id.daily_reward_result_message_1_2);
        message1.setText(getString(R.string.home_daily_reward_result_message_1_2_2));

        TextView message2 = (TextView) view.findViewById(R.id.daily_reward_result_message_2);
        message2.setText(getString(R.string.home_daily_reward_result_message_2_2));
    }

    /**
     * Checked and missed days have their children replaced by a background image. A NONE day shows
     * its reward when rollBook holds index i; otherwise its view is left as inflated.
     */
    private void updateDayStamps(ViewGroup view) {
        for (int i = 0; i < 8; i++) {
            LinearLayout item = (LinearLayout) view.findViewById(dayViewIds[i]);

            if (dayStatuses[i] == DayStatus.SUCCESS) {
                item.removeAllViews();
                item.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.img_checked));
                // The last day replaces the checked image with its own image.
                if (i == 7) {
                    item.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.img_lastreward));
                }

            } else if (dayStatuses[i] == DayStatus.MISSED) {
                item.removeAllViews();
                item.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.img_missed));

            } else if (dayStatuses[i] == DayStatus.NONE && i < rollBook.size()) {
                TextView textView = (TextView) view.findViewById(pointViewIds[i]);
                int points = rollBook.get(i).getReward();
                if (textView != null) {
                    textView.setText(String.format("%,3d", points));
                    textView.setTypeface(FontManager.getTertiaryRegular());
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    textView.setTextColor(activity.getResources().getColor(R.color.draretec_gray4));
                }
            }
        }
    }

    /**
     * A missing entry or a "null" user id means no check-in: days before dayIndex become MISSED
     * and the rest NONE, while any other id gives SUCCESS. For example, dayIndex 3 with ids on
     * days 0 and 2 gives SUCCESS, MISSED, SUCCESS, then NONE for days 3 to 7. A null or empty roll
     * book leaves every status unchanged.
     */
    public final void refreshDayStatuses() {
        if (rollBook == null || rollBook.size() <= 0) {
            return;
        }

        Logger6.logInfo("rollbook: " + rollBook.toString());
        for (int i = 0; i < 8; i++) {
            String userId;
            if (i < rollBook.size()) {
                userId = rollBook.get(i).getUserId();
            } else {
                userId = "null";
            }

            if (userId.equalsIgnoreCase("null")) {
                if (i < dayIndex) {
                    dayStatuses[i] = DayStatus.MISSED;
                } else {
                    dayStatuses[i] = DayStatus.NONE;
                }
            } else {
                dayStatuses[i] = DayStatus.SUCCESS;
            }
        }
    }

    /**
     * Loads the board image scaled to the dialog width as converted by pixelsToDp, then pins it to
     * the bottom centre. The cast requires the image's parent to be a FrameLayout.
     */
    private void applyBoardBackground(View v) {
        ImageView imageView = (ImageView) v.findViewById(R.id.bg_daily_reward_result);

        int requestDialogWidth = DisplayUtils.pixelsToDp((int) activity.getResources().getDimension(R.dimen.width_dialog_daily_reward));
        ImageLoader5.loadResourceScaled(activity, R.drawable.img_rewardboard, imageView, requestDialogWidth, 207);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        imageView.setLayoutParams(params);
    }

    private static void releaseImage(View v, int id) {
        Glide.clear((ImageView) v.findViewById(id));
    }

    /**
     * One stamp view serves every result dialog. It is removed from its previous parent first,
     * because a view that already has a parent cannot be added to another one.
     */
    private void addStamp(ViewGroup view) {
        if (stampView == null) {
            stampView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.view_daily_reward_result_stamp, null);
        } else {
            detachFromParent(stampView);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        view.addView(stampView, params);
    }

    private String getString(int id) {
        return activity.getString(id);
    }

    private static void detachFromParent(View v) {
        if (v.getParent() != null) {
            ((ViewManager) v.getParent()).removeView(v);
        }
    }

    /**
     * Reads the stored status, so it reflects the last saved reply; it needs no instance.
     */
    public static void logDailyReward() {
        int status = DraretecPreferences.getDailyRewardStatus();
        String result = describeStatus(status);

        AnalyticsHelper.setUserProperties(new Pair<>("Daily Reward", result));
    }

    /**
     * True only for status 0, which describeStatus labels "Done".
     */
    public static boolean isDayZero() {
        return DraretecPreferences.getDailyRewardStatus() == 0;
    }

    /**
     * Any code not listed here, including -4, gives "Unknown".
     */
    public static String describeStatus(int status) {
        String result = "Unknown";
        if (status == 1) {
            result = "Success";

        } else if (status == 0) {
            result = "Done";

        } else if (status == -1) {
            result = "Fail (Duplicate Request)";

        } else if (status == -2) {
            result = "Fail (User Identification Fail)";

        } else if (status == -3) {
            result = "Fail (No Event)";
        }
        return result;
    }
}
