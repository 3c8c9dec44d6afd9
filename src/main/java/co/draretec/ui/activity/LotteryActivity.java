/*
 * Shows a list of bet amounts and lets the player stake one per heart, or opens a heart-status
 * dialog when no hearts remain. The bet amounts and the minimum point balance come from the
 * launching intent; confirming a bet starts LotteryDrawActivity unless points are below that
 * minimum. Open dialogs are kept in a shared list so that heart changes, posted as a DefaultFlag
 * event, can refresh their counters, countdowns and the refill button. The button offers a
 * rewarded video, and a finished video adds one heart through syncLotteryHearts. Static helpers
 * schedule and cancel the refill alarm and report heart counts to the server.
 */
package co.draretec.ui.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import co.draretec.MainApplication;
import co.draretec.R;
import co.draretec.model.ResponseBase;
import co.draretec.network.DraretecService;
import co.draretec.util.ViewUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import kr.co.quanoren.mb.barista.ui.view.BNListView;

import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import unnamed.ApiClient2;
import unnamed.AuthManager;
import unnamed.ListAdapter;
import unnamed.DefaultFlag;
import unnamed.DisplayUtils;
import unnamed.FontManager;
import unnamed.DraretecPreferences;
import unnamed.ImageLoader5;
import unnamed.ItemClickEvent;
import unnamed.Logger6;
import unnamed.AdManager;
import unnamed.OfferwallResult;
import unnamed.AdItem;
import unnamed.AdCallback;
import unnamed.ViewEvents;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LotteryActivity extends Activity {

    private static final String logTag = Logger6.tagFor(LotteryActivity.class);

    private MainApplication mainApplication;

    private LotteryListAdapter adapter;
    private BNListView listView;

    /**
     * Filled from the "bet_amounts" intent extra; getView and onItemClick cast each entry to
     * Integer, so the extra must hold only Integer values. If the extra is absent, onResume leaves
     * the list empty.
     */
    private ArrayList<Object> betAmounts;
    /**
     * Read from "min_bet_amount" with a default of 2000; confirmBet compares the player's whole
     * point balance against this value, not against the chosen bet.
     */
    private int minBetAmount;

    /**
     * Every dialog passed to registerDialog, removed again by its dismiss listener, so heart
     * updates and button-state changes reach only dialogs still open.
     */
    ArrayList<Dialog> dialogs;
    /**
     * At most one countdown runs at a time: updateHeartStatus cancels it before starting another,
     * and dismissing the status dialog or destroying the activity cancels it as well.
     */
    private CountDownTimer countDownTimer;
    private Handler handler;

    //state for heart dialog
    int heartState = 0;
    /**
     * Held in a field so onDestroy can unregister the same instance it registered here.
     */
    private AdCallback adCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        ViewUtils.setupWindow(this);

        setContentView(R.layout.activity_lottery);

        ImageView bgImage = (ImageView) findViewById(R.id.lottery_activity_background);
        ImageLoader5.loadResource(this, R.drawable.bg_step1_island_of_fortune, bgImage);

        mainApplication = MainApplication.getInstance();
        mainApplication.addActivity(this);

        listView = (BNListView) findViewById(R.id.lottery_activity_list_view);
        adapter = new LotteryListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this::onItemClick);

        Intent onmClick = new Intent(this, LotteryRuleActivity.class);
        // The intent is built once and reused for every click on the rule label.
        ViewEvents.clicks(findViewById(R.id.lottery_official_rule)).subscribe((Action1<Void>) Empty -> launchIntent(onmClick, Empty));

        //actionbar
        ActionBar ab = getActionBar();
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayShowTitleEnabled(false);
        ab.setBackgroundDrawable(new ColorDrawable(0));
        ab.setStackedBackgroundDrawable(new ColorDrawable(0));

        LayoutInflater inflater = LayoutInflater.from(this);
        //actionbar arrow, background is now transparent.
        ViewGroup actionBar = (ViewGroup) inflater.inflate(R.layout.activity_custom_action_bar, null);
        LinearLayout arrow = (LinearLayout) actionBar.findViewById(R.id.back_arrow);
        arrow.setOnClickListener(this::finishActivity);

        //actionbar heart icon
        View heart_plus = inflater.inflate(R.layout.activity_lottery_heart_plus, null);
        ViewEvents.clicks(heart_plus.findViewById(R.id.lottery_activity_lives)).subscribe((Action1<Void>) Empty -> onLivesClick(Empty));
        // The view must be added before getLayoutParams is read: it was inflated with no parent,
        // so it only has layout params once added. The cast assumes the bar's root layout produces
        // RelativeLayout params.
        actionBar.addView(heart_plus);

        RelativeLayout.LayoutParams topRightParams =
                (RelativeLayout.LayoutParams) heart_plus.getLayoutParams();
        topRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // The top margin is the dimension resource less 4dp, converted to pixels.
        topRightParams.topMargin = (int) getResources().getDimension(R.dimen.margin_top_lottery_heart_activity) - DisplayUtils.dpToPixels(4);
        topRightParams.rightMargin = (int) getResources().getDimension(R.dimen.margin_right_lottery_heart_activity);
        ab.setCustomView(actionBar);
        ab.setDisplayShowCustomEnabled(true);

        // On Lollipop and later the custom bar is hosted in a Toolbar whose default content insets
        // would indent it; zeroing them lets the bar span the full width. If the parent is not a
        // Toolbar the cast throws, and the exception is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Toolbar parent = (Toolbar) actionBar.getParent();
                parent.setContentInsetsAbsolute(0, 0);
            } catch (Exception e) {
                // DO NOTHING
            }
        }

        TextView officialRule = (TextView) findViewById(R.id.lottery_official_rule);
        officialRule.setTypeface(FontManager.getTertiaryItalic());

        Intent intent = getIntent();
        betAmounts = (ArrayList<Object>) intent.getSerializableExtra("bet_amounts");
        minBetAmount = intent.getIntExtra("min_bet_amount", 2000);

        dialogs = new ArrayList();
        handler = new Handler();

        //listen for rewarded video results
        adCallback = new AdCallback() {
            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdDismissed() {
                // A finished video grants one heart: the count goes to the server and to
                // preferences, and the DefaultFlag post makes onLotteryHeartUpdatedEvent refresh
                // every counter.
                int currentHearts = DraretecPreferences.getLotteryHeartCurrent();
                syncLotteryHearts(currentHearts + 1);
                EventBus.getDefault().post(new DefaultFlag());
                try {
                    for (Dialog dialog : dialogs) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdVisibilityChanged(boolean b) {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClicked(AdItem info) {
            }

            @Override
            public void onAdRewarded(AdItem info) {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailed(OfferwallResult error) {
                // State 2 switches the refill button of each open status dialog to the error text
                // with a click subscription that does nothing.
                heartState = 2;
                updateDialogButtons(heartState);
                Toast.makeText(LotteryActivity.this, getString(R.string.earn_more_external_offerwall_video_game_something_wrong), Toast.LENGTH_LONG).show();
            }
        };
        AdManager.getInstance().registerListener(adCallback);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so heart events reach this screen only while it is
        // visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list is reloaded on every resume because the bet amounts come only from the intent.
        if (betAmounts != null) {
            adapter.setItems(betAmounts);
            adapter.notifyItemsChanged();
        }

        TextView currentLivesText = (TextView) findViewById(R.id.lottery_current_lives);
        currentLivesText.setText(String.valueOf(DraretecPreferences.getLotteryHeartCurrent()));

        // Resuming resets the refill button to "ready", including after an earlier ad failure set
        // state 2.
        heartState = 1;
        updateDialogButtons(heartState);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        // Drops any pending handler work so it cannot run against a stopped screen.
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mainApplication.removeActivity(this);
        AdManager.getInstance().unregisterListener(adCallback);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Delivered on the main thread, so the views below can be touched directly. The stored heart
     * count is re-read for the activity counter and for each open dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLotteryHeartUpdatedEvent(DefaultFlag event) {
        TextView currentLivesText = (TextView) findViewById(R.id.lottery_current_lives);
        currentLivesText.setText(String.valueOf(DraretecPreferences.getLotteryHeartCurrent()));
        for (Dialog dialog : dialogs) {
            currentLivesText = (TextView) dialog.findViewById(R.id.lottery_current_lives);
            currentLivesText.setText(String.valueOf(DraretecPreferences.getLotteryHeartCurrent()));
            TextView heartStatusText = (TextView) dialog.findViewById(R.id.dialog_text_lottery_heart_status);
            // Only the heart-status layout has this text; betting dialogs skip the countdown
            // refresh.
            if (heartStatusText != null) {
                updateHeartStatus(dialog);
            }
        }
    }

    /**
     * The OK action of the not-enough-points dialog: it closes the dialog and leaves the lottery
     * screen.
     */
    private void closeDialogAndFinish(Dialog dialog, View v) {
        dialog.dismiss();
        finish();
    }

    private void finishActivity(View v) {
        finish();
    }

    private void onLivesClick(Void Empty) {
        showNoLivesDialog();
    }

    /**
     * With zero or fewer hearts, no bet dialog opens and the status dialog shows instead, which
     * offers the video refill.
     */
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (DraretecPreferences.getLotteryHeartCurrent() <= 0) {
            showNoLivesDialog();
            return;
        }

        //show dialog
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_lottery_betting_confirm);

        ViewEvents.clicks(dialog.findViewById(R.id.dialog_close_button)).subscribe((Action1<Void>) Empty -> dismissDialog(dialog, Empty));
        // Registering before showing lets heart events update this dialog's counter; the dismiss
        // listener below removes it again.
        registerDialog(dialog);
        dialog.setOnDismissListener(_dialog -> removeDialog(dialog, _dialog));

        int betAmount = (int) adapter.getItem(position);
        // Adds grouping separators for the default locale, for example 5000 becomes "5,000" where
        // commas group thousands.
        String betAmountString = String.format("%,d", betAmount);
        TextView subject2 = (TextView) dialog.findViewById(R.id.dialog_subject_line_2);
        subject2.setText(betAmountString);

        Button btnOk = (Button) dialog.findViewById(R.id.dialog_button_ok);
        ViewEvents.clicks(btnOk).subscribe((Action1<Void>) Empty -> confirmBet(dialog, betAmount, Empty));

        // Showing a dialog while the activity is finishing would attach it to a dying window, so
        // it is skipped.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    private static void dismissDialog(Dialog dialog, Void cancel_button) {
        dialog.dismiss();
    }

    private void removeDialog(Dialog dialog, DialogInterface _dialog) {
        dialogs.remove(dialog);
    }

    /**
     * The confirm dialog is closed first, so neither outcome, the shortfall dialog or the draw
     * screen, appears over it.
     */
    private void confirmBet(Dialog dialog, int betAmount, Void ok_button) {
        //close dialog
        dialog.dismiss();

        int currentPoint = DraretecPreferences.getCurrentPoint();
        // For example, with minBetAmount 2000 and 1500 points the player gets the shortfall
        // dialog, and its OK also finishes this activity. With 2000 points or more the draw screen
        // opens.
        if (currentPoint < minBetAmount) {
            Dialog ep_dialog_root = new Dialog(this);
            ep_dialog_root.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ep_dialog_root.setContentView(R.layout.dialog_lottery_not_enough_points);

            TextView dialogSubject = (TextView) ep_dialog_root.findViewById(R.id.dialog_subject);
            dialogSubject.setTypeface(FontManager.getTertiaryRegular());

            TextView dialogBody = (TextView) ep_dialog_root.findViewById(R.id.dialog_body);
            dialogBody.setTypeface(FontManager.getTertiaryBoldItalic());
            dialogBody.setText(getString(R.string.earn_more_lottery_not_enough_point_body, minBetAmount));

            Button btnOk = (Button) ep_dialog_root.findViewById(R.id.dialog_button_ok);
            btnOk.setTypeface(FontManager.getTertiaryRegular());
            btnOk.setOnClickListener(elevated_permission_ok_button -> closeDialogAndFinish(ep_dialog_root, elevated_permission_ok_button));

            if (!isFinishing()) {
                ep_dialog_root.show();
            }
            return;
        }

        // The chosen amount travels to the draw screen as the "bet_amount" extra.
        Intent draw = new Intent(this, LotteryDrawActivity.class);
        draw.putExtra("bet_amount", betAmount);
        startActivity(draw);
    }

    private void launchIntent(Intent nextIntent, Void v) {
        startActivity(nextIntent);
    }

    /**
     * The countdown text is set before registering, and the dialog is registered before
     * updateDialogButtons runs, because that method only touches dialogs already in the list.
     */
    private void showNoLivesDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_lottery_heart_status);
        updateHeartStatus(dialog);

        registerDialog(dialog);

        ViewEvents.clicks(dialog.findViewById(R.id.dialog_close_button)).subscribe((Action1<Void>) Empty -> dismissDialogOnClick(dialog, Empty));
        updateDialogButtons(heartState);

        dialog.setOnDismissListener(_dialog -> onLivesDialogDismissed(dialog, _dialog));

        if (!isFinishing()) {
            dialog.show();
        }
    }

    private static void dismissDialogOnClick(Dialog dialog, Void cancel_button) {
        dialog.dismiss();
    }

    /**
     * Stops the countdown tied to this dialog's status text so it no longer ticks after the dialog
     * closes.
     */
    private void onLivesDialogDismissed(Dialog dialog, DialogInterface _dialog) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        dialogs.remove(dialog);
    }

    /**
     * Below the maximum, counts down to the stored next refill time; at the maximum it shows the
     * "full" text instead. The dialog must use the heart-status layout, since the text view is
     * used without a null check.
     */
    private void updateHeartStatus(Dialog dialog) {
        // stop a countdown left over from an earlier update
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        TextView heartStatusText = (TextView) dialog.findViewById(R.id.dialog_text_lottery_heart_status);
        int current = DraretecPreferences.getLotteryHeartCurrent();
        int max = DraretecPreferences.getLotteryHeartMax();
        if(current < max) {
            DateTime now = new DateTime();
            long time = now.getMillis();
            // For example, a refill due 90,061,000 ms from now shows "25:01:01". Hours are not
            // wrapped at 24. If the refill time is already past, the duration is zero or negative,
            // and CountDownTimer calls onFinish at once, showing 00:00:00.
            long duration = DraretecPreferences.getLotteryHeartNextRefillTime() - time;
            startRefillCountdown(duration, heartStatusText);
        } else {
            heartStatusText.setText(R.string.earn_more_lottery_life_full);
        }
    }

    private void startRefillCountdown(long duration, TextView heartStatusText) {
        // Ticks once a second. The timer is stored in the shared field so later updates, a
        // dismissed dialog or onDestroy can cancel it.
        countDownTimer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                // The minutes left over after whole hours: total minutes minus hours times 60.
                // Seconds below work the same way against whole minutes.
                long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));
                String time = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                heartStatusText.setText(getResources().getText(R.string.earn_more_lottery_life_refill) + " " + time);
            }

            @Override
            public void onFinish() {
                heartStatusText.setText(getResources().getText(R.string.earn_more_lottery_life_refill) + " 00:00:00");
            }
        }.start();
    }

    /**
     * Requires a lottery_current_lives view in the dialog's layout, because the lookup result is
     * used without a null check.
     */
    private void registerDialog(Dialog dialog) {
        TextView currentLivesText = (TextView) dialog.findViewById(R.id.lottery_current_lives);
        currentLivesText.setText(String.valueOf(DraretecPreferences.getLotteryHeartCurrent()));
        dialogs.add(dialog);
    }

    /**
     * Only dialogs with a dialog_button_lottery_ok view are changed. State 0 shows the wait text
     * and 2 the error text, both with an empty click subscription. State 1 shows the ready text
     * and wires the click to startVideoAction. Other values leave buttons untouched.
     */
    private void updateDialogButtons(int heartState) {
        for (Dialog dialog : dialogs) {
            TextView button = (TextView) dialog.findViewById(R.id.dialog_button_lottery_ok);
            if (button != null) {
                if (heartState == 0) {
                    button.setText(getString(R.string.earn_more_lottery_life_refill_lives_wait));
                    ViewEvents.clicks(button).subscribe();
                } else if (heartState == 1) {
                    button.setText(getString(R.string.earn_more_lottery_life_refill_lives_ready));
                    ViewEvents.clicks(button).subscribe((Action1<Void>) Void -> startVideoAction(Void));
                } else if (heartState == 2) {
                    button.setText(getString(R.string.earn_more_lottery_life_refill_lives_error));
                    ViewEvents.clicks(button).subscribe();
                }
            }
        }
    }

    /**
     * The time argument is a delay in milliseconds from now. The absolute due time is stored so
     * that updateHeartStatus and syncLotteryHearts can compute the time remaining. RTC_WAKEUP uses
     * wall-clock time and wakes the device.
     */
    public static void scheduleRefillLotteryHeart(Context context, long time) {
        Logger6.logInfo("scheduleRefillLotteryHeart - time = " + time, new Object[0]);

        DateTime now = new DateTime();
        long time_now = now.getMillis();
        long refillTime = time_now + time;

        PendingIntent intent = createRefillIntent(context);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From KitKat on, set is inexact, so setExact is needed to fire the refill at the stored
        // time. Earlier versions are exact with set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            alarmMgr.set(AlarmManager.RTC_WAKEUP, refillTime, intent);
        } else {
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, refillTime, intent);
        }
        DraretecPreferences.setLotteryHeartNextRefillTime(refillTime);
    }

    public static void cancelRefillLotteryHeart(Context context) {
        Logger6.logInfo("cancelRefillLotteryHeart", new Object[0]);

        // Cancelling works because createRefillIntent rebuilds a matching PendingIntent: same
        // request code, same action.
        PendingIntent intent = createRefillIntent(context);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(intent);
    }

    private static PendingIntent createRefillIntent(Context context) {
        // Request code 1 and the fixed action identify the single refill alarm.
        // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent instead of creating a
        // second one.
        return PendingIntent.getBroadcast(
                context, 1, new Intent("co.draretec.intent.ACTION_LOTTERY_HEART_REFILL"), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Clamps negative counts to zero, sends the count with a timestamp to the server, then stores
     * the count locally at once, without waiting for the reply.
     */
    public static void syncLotteryHearts(int nextLotteryHearts) {
        nextLotteryHearts = nextLotteryHearts < 0 ? 0 : nextLotteryHearts;
        long time = new DateTime().getMillis();

        long nextRefillTime = DraretecPreferences.getLotteryHeartNextRefillTime();
        // The stored refill interval is in seconds, hence the conversion to milliseconds.
        long duration = DraretecPreferences.getLotteryHeartRefillInterval() * 1000L;
        int currentHearts = DraretecPreferences.getLotteryHeartCurrent();

        // While a refill is pending, the timestamp marks the pending refill period. For example,
        // with a 600 s interval and 200,000 ms remaining, a gain sends now minus 400,000 ms, the
        // period's start, and a loss sends now plus 200,000 ms, the refill time itself. An
        // unchanged count, or no pending refill, sends the current time.
        if (time < nextRefillTime) {
            long remaining = nextRefillTime - time;
            if (nextLotteryHearts > currentHearts) {
                time -= duration - remaining;
            } else if (nextLotteryHearts < currentHearts) {
                time += remaining;
            }
        }

        // The request runs on the io scheduler and its result arrives on the main thread, where it
        // is only logged; failures leave the locally stored count as already set.
        ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken())
            .updateLotteryHeart(DraretecPreferences.getCashButtonLoggedId(),
                String.valueOf(nextLotteryHearts), String.valueOf(time))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LotteryActivity::logResponse, LotteryActivity::logError);

        DraretecPreferences.setLotteryHeartCurrent(nextLotteryHearts);
    }

    private static void logResponse(ResponseBase responseBase) {
        Logger6.logInfo("success = " + responseBase.isSuccess() + ", msg = " + responseBase.getMsg(), new Object[0]);
    }

    private static void logError(Throwable throwable) {
        // Only a fixed message is logged; the throwable's details are not recorded.
        Logger6.logInfo("throwable", new Object[0]);
    }

    private void startVideoAction(Void Empty) {
        Logger6.logInfo("doVideoAction()", new Object[0]);
       // The reward arrives later through adCallback: onAdDismissed grants a heart and onAdFailed
       // sets the error state.
       if (AdManager.getInstance().isReady()) {
           AdManager.getInstance().show("Startup");
       } else {
           Toast.makeText(this, getString(R.string.earn_more_lottery_result_error), Toast.LENGTH_LONG).show();
       }
    }

    /**
     * Rows show the bet amounts; each item must be an Integer, as getView casts it directly.
     */
    final class LotteryListAdapter extends ListAdapter<Object> {

        public LotteryListAdapter(Context context) {
            super(context, R.layout.list_item_lottery);
        }

        @Override
        public final View getItemView(ItemClickEvent event, View convertView, ViewGroup parent) {
            // Returns null; rows are built by the getView override below.
            return null;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row without a ViewHolder tag is treated like a missing one and inflated
            // afresh.
            if (convertView == null || convertView.getTag() == null) {
                convertView = inflater.inflate(layoutResId, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.pointIcon = (ImageView) convertView.findViewById(R.id.lottery_image_point);
                viewHolder.pointText = (TextView) convertView.findViewById(R.id.lottery_text_point);
                viewHolder.betIcon = (ImageView) convertView.findViewById(R.id.lottery_image_bet);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Integer item = (Integer) getItem(position);
            viewHolder.pointIcon.setImageResource(R.drawable.img_point22);
            viewHolder.pointText.setText(String.format("%,d", item));
            viewHolder.pointText.setTypeface(FontManager.getTertiaryRegular());
            viewHolder.betIcon.setImageResource(R.drawable.btn_lottery_bet);

            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            // The last row is 50dp tall and every other row 58dp. The params come from inflating
            // with the parent, so they are present even on a freshly created row.
            if(position == getCount() - 1) {
                params.height = DisplayUtils.dpToPixels(50);
            } else {
                params.height = DisplayUtils.dpToPixels(58);
            }

            return convertView;
        }

        final class ViewHolder {
            public ImageView pointIcon;
            public TextView pointText;
            public ImageView betIcon;
        }
    }
}
