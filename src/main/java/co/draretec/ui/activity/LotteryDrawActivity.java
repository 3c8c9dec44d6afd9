/*
 * Runs one lottery draw and shows its outcome. Tapping any of the three jars sends a single draw
 * request carrying the bet amount passed in the intent; the state field ignores further taps until
 * the result or error handler sets it back to IDLE. A successful response spends one heart
 * locally, schedules a heart refill when the hearts had been full, records the lottery count in
 * analytics and updates the shared balance. It then sorts the multiplier into a ResultType and
 * shows a dialog that only its two buttons can close. The heart label is read from preferences on
 * creation and again on every DefaultFlag event received while the screen is started.
 */
package co.draretec.ui.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import co.draretec.MainApplication;
import co.draretec.R;
import co.draretec.model.ResponseDrawLottery;
import co.draretec.network.DraretecService;
import co.draretec.util.ViewUtils;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AnalyticsHelper;
import unnamed.ApiClient2;
import unnamed.AuthManager;
import unnamed.DefaultFlag;
import unnamed.DisplayUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.FontManager;
import unnamed.DraretecPreferences;
import rx.schedulers.Schedulers;
import unnamed.Logger;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.ImageLoader5;

public class LotteryDrawActivity extends Activity {
    private static final String logTag = Logger.tagFor(LotteryDrawActivity.class);

    /**
     * IDLE lets a jar tap start a draw; PROCESSING is set by startDraw and holds until
     * handleDrawResult or onDrawError finishes.
     */
    enum DrawState {
        IDLE,
        PROCESSING,
    }

    /**
     * Picked in handleDrawResult from the multiplier compared with 1 and 0; showResultDialog uses
     * it to pick the banner image and which rows to show.
     */
    enum ResultType {
        WIN,
        DRAW,
        LOSE_SOME,
        LOSE_ALL,
    }

    private DrawState state = DrawState.IDLE;
    /**
     * Defaults to 0 when the intent has no "bet_amount" extra, and is sent to the server as a
     * decimal string.
     */
    private int betAmount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be requested before setContentView; the overlay lets the background image run under
        // the transparent action bar set up below.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        ViewUtils.applyWindowStyle(this);
        setContentView(R.layout.activity_lottery_draw);

        ImageLoader5.loadResource(this, R.drawable.bg_step2_select_jar, (ImageView) findViewById(R.id.lottery_draw_activity_background));

        betAmount = getIntent().getIntExtra("bet_amount", 0);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent, so the layout's own root params are dropped until the view is
        // added to the action bar.
        ViewGroup actionBarView = (ViewGroup)inflater.inflate(R.layout.activity_custom_action_bar, null);
        ((LinearLayout)actionBarView.findViewById(R.id.back_arrow)).setOnClickListener(this::onBackArrowClick);

        View lotteryActionBarLayout = inflater.inflate(R.layout.activity_lottery_heart_draw, null);
        // addView gives the child default params generated by actionBarView, so the
        // RelativeLayout.LayoutParams cast below holds only while the custom action bar layout's
        // root is a RelativeLayout.
        actionBarView.addView(lotteryActionBarLayout);

        // Getting special layout params for RelativeLayout
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lotteryActionBarLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The top margin is the dimension minus 4dp; for example a 30px dimension on a screen
        // where 4dp is 12px leaves an 18px margin.
        layoutParams.topMargin = (int)getResources().getDimension(R.dimen.margin_top_lottery_heart_activity) - DisplayUtils.dpToPixels(4);
        layoutParams.rightMargin = (int)getResources().getDimension(R.dimen.margin_right_lottery_heart_activity);

        actionBar.setCustomView(actionBarView);
        actionBar.setDisplayShowCustomEnabled(true);

        // Zeroing the Toolbar insets lets the custom view start at the left edge; if the parent is
        // not a Toolbar the cast throws and the screen keeps its default insets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                ((Toolbar)actionBarView.getParent()).setContentInsetsAbsolute(0, 0);
            } catch (Exception e) {
                // Maybe View(Toolbar) dose not exist
            }
        }

        // Fill in lottery jar image buttons
        findViewById(R.id.lottery_draw_jar_1).setOnClickListener(this::onJar1Click);
        // All three jars share the same behaviour: which jar is tapped is not sent with the
        // request.
        findViewById(R.id.lottery_draw_jar_2).setOnClickListener(this::onJar2Click);
        findViewById(R.id.lottery_draw_jar_3).setOnClickListener(this::onJar3Click);

        ((TextView)findViewById(R.id.lottery_draw_title)).setTypeface(FontManager.getTertiaryRegular());

        // Fills the heart label once at creation; later changes arrive through
        // onLotteryHeartUpdatedEvent.
        updateLives();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Paired with the unregister in onStop, so heart events are only received while the
        // activity is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLotteryHeartUpdatedEvent(DefaultFlag flag) {
        updateLives();
    }

    /**
     * The count comes from preferences, which handleDrawResult updates through
     * LotteryActivity.syncLotteryHearts.
     */
    private void updateLives() {
        // Update lottery word heart UI
        int currentHeartCount = DraretecPreferences.getLotteryHeartCurrent();
        ((TextView)findViewById(R.id.lottery_current_lives)).setText(String.valueOf(currentHeartCount));
    }

    //======== UI Callbacks ========================================//

    private void onBackArrowClick(View view) {
        finish();
    }

    private void onJar1Click(View view) {
        // Same guard as the other jars: a tap during a pending request does nothing.
        if (!isState(DrawState.PROCESSING)) {
            startDraw();
        }
    }

    private void onJar2Click(View view) {
        if (!isState(DrawState.PROCESSING)) {
            startDraw();
        }
    }

    private void onJar3Click(View view) {
        if (!isState(DrawState.PROCESSING)) {
            startDraw();
        }
    }

    private boolean isState(DrawState state) {
        return this.state == state;
    }

    //======== Draw request ========//

    private void startDraw() {
        // Set before the request is made so that taps arriving while the network call runs are
        // ignored.
        state = DrawState.PROCESSING;
        // The call runs on the IO scheduler and both callbacks run on the main thread, so they can
        // touch views and show dialogs directly.
        ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken()).drawLottery(
                DraretecPreferences.getCashButtonLoggedId(),
                String.valueOf(betAmount)
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::handleDrawResult, this::onDrawError);
    }

    /**
     * The state is reset to IDLE at the end of both branches, so the next jar tap can start
     * another draw.
     */
    private void handleDrawResult(ResponseDrawLottery response) {
        if (response.isSuccess()) {
            // Sync heart count
            int heartMax = DraretecPreferences.getLotteryHeartMax();
            // The new heart count is the stored count minus one, not a value from the server; with
            // 5 stored hearts, 4 is saved.
            int heartCurrent = DraretecPreferences.getLotteryHeartCurrent() - 1;
            LotteryActivity.syncLotteryHearts(heartCurrent);

            // Trigger refill heart alarm if it was full
            if (heartCurrent == (heartMax - 1)) {
                // The refill interval is read in seconds and turned into milliseconds; the long
                // literal makes the multiplication happen in long.
                long repeatPeriod = (DraretecPreferences.getLotteryHeartRefillInterval() * 1000L);
                LotteryActivity.scheduleRefillLotteryHeart(this, repeatPeriod);
            }

            // Fire Analytics user properties
            Integer resultAmount = response.getResultAmount();
            Integer lotteryCount = response.getLotteryCount();

            // Both branches set the count to lotteryCount plus one, since 0 + 1 is 1; the property
            // is set before flush is called.
            if (lotteryCount == 0) {
                AnalyticsHelper.setUserProperties(new Pair<>("Lottery Count", 1));

                Pair[] properties = { new Pair<>("Lottery Count", 1) };
                AnalyticsHelper.flush();
            } else {
                AnalyticsHelper.setUserProperties(new Pair<>("Lottery Count", lotteryCount + 1));

                Pair[] properties = { new Pair<>("Lottery Count", lotteryCount + 1) };
                AnalyticsHelper.flush();
            }

            Double multiplier = response.getMultiplier();
            // Multiplier above 1 is a win, exactly 1 a draw, between 0 and 1 a partial loss, and
            // exactly 0 a total loss.
            if (Double.compare(multiplier, 1) > 0) {
                // Win
                // Dialog "+ resultAmount (x multiplier)" (congratulations)
                Double newPayment = multiplier - 1;

                // The label shows the multiplier minus one, with one decimal only when it has a
                // fraction: 2.5 becomes "1.5x" and 3.0 becomes "2x".
                String result = Double.compare(newPayment - newPayment.intValue(), 0.0) != 0 ?
                        String.format("%.1fx", newPayment) :
                        String.format("%dx", newPayment.intValue());

                // The amount uses "%,d", which groups thousands, so 12345 shows as "12,345" in an
                // English locale.
                showResultDialog(
                        ResultType.WIN,
                        result,
                        getString(R.string.all_congratulations),
                        getString(R.string.earn_more_lottery_result_body_win),
                        String.format("%,d", (int) resultAmount)
                );
            } else if (Double.compare(multiplier, 1) == 0) {
                // Draw
                // Dialog "Get back resultAmount (x multiplier)" (error/eh/well)
                String result = String.format("%dx", (int)multiplier.doubleValue());

                // A multiplier of exactly 1 always shows as "1x".
                showResultDialog(
                        ResultType.DRAW,
                        result,
                        getString(R.string.earn_more_lottery_result_subject_draw),
                        getString(R.string.earn_more_lottery_result_body_draw),
                        String.format("%,d", (int) resultAmount)
                );
            } else {
                // Lose
                if (Double.compare(multiplier, 0) > 0) {
                    // Some
                    String result = String.format("%.1fx", multiplier);
                    // Dialog "resultAmount (x multiplier)" (lose)
                    showResultDialog(
                            ResultType.LOSE_SOME,
                            result,
                            getString(R.string.earn_more_lottery_result_subject_lose_some),
                            getString(R.string.earn_more_lottery_result_body_lose_some),
                            String.format("%,d", (int) resultAmount)
                    );
                } else {
                    // Only a multiplier of exactly 0 reaches this dialog; a negative multiplier
                    // shows no dialog at all, though the balance below is still synced.
                    if (Double.compare(multiplier, 0) == 0) {
                        // All
                        String result = String.format("%dx", (int)multiplier.doubleValue());
                        // Dialog "resultAmount (x multiplier)" (lose)
                        showResultDialog(
                                ResultType.LOSE_ALL,
                                result,
                                getString(R.string.earn_more_lottery_result_subject_lose_all),
                                getString(R.string.earn_more_lottery_result_body_lose_all),
                                String.format("%,d", (int) resultAmount)
                        );
                    }
                }
            }

            // Sync balance update
            Integer currentPoint = response.getCurrentPoint();
            // The balance is updated only when the response carries a current point value.
            if (currentPoint != null) {
                MainApplication.getInstance().updateBalance(currentPoint);
            }
        } else {
            // Failed to draw result, will kick out here
            String onDrawError = response.getMsg();
            // The server message is appended to the localized error text.
            Toast.makeText(this, getString(R.string.earn_more_lottery_result_error) + ": " + onDrawError, Toast.LENGTH_LONG).show();

            Intent intent = new Intent(this, MainActivity.class);
            // With CLEAR_TOP and SINGLE_TOP, a MainActivity already in the task is brought forward
            // and the activities above it, including this one, are removed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("firstTab", MainActivity.Tab.HOME);
            startActivity(intent);
        }

        // Reached after both branches, so a failed or successful draw both allow a new tap.
        state = DrawState.IDLE;
    }

    /**
     * Unlike a failed response, a request error keeps the user on this screen so they can tap
     * again.
     */
    private void onDrawError(Throwable e) {
        // Allow another draw after a failed request
        state = DrawState.IDLE;
        Log.w(logTag, "Lottery draw request failed", e);
        Toast.makeText(this, getString(R.string.earn_more_lottery_result_error), Toast.LENGTH_LONG).show();
    }

    /**
     * args[0] is the multiplier label, args[1] the subject, args[2] the body and args[3] the
     * amount text; LOSE_ALL does not read args[3].
     */
    private void showResultDialog(ResultType resultType, String... args) {
        // Skips the dialog when the activity is finishing, so no window is attached to an activity
        // that is going away.
        if (isFinishing()) {
            return;
        }

        Dialog dialog = new Dialog(this);
        // Must come before setContentView, as with any window feature.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_lottery_result);

        ImageView dialogImage = (ImageView)dialog.findViewById(R.id.dialog_image);

        // Cool multiplier text style
        TextView multiplierView = (TextView)dialog.findViewById(R.id.dialog_result_multiplier);
        multiplierView.setTypeface(FontManager.getTertiaryRegular());
        multiplierView.setText(args[0]);

        // Cool subject text style
        TextView dialogSubject = (TextView)dialog.findViewById(R.id.dialog_subject);
        dialogSubject.setTypeface(FontManager.getTertiaryRegular());

        TextView dialogBody = (TextView)dialog.findViewById(R.id.dialog_body);
        dialogBody.setTypeface(FontManager.getTertiaryRegular());

        TextView dialogBody2 = (TextView)dialog.findViewById(R.id.dialog_body_2);
        dialogBody2.setTypeface(FontManager.getTertiaryRegular());

        ImageView dialogBodyImage = (ImageView)dialog.findViewById(R.id.dialog_body_image);

        LinearLayout resultPointLayout = (LinearLayout)dialog.findViewById(R.id.lottery_result_point_layout);

        // Set 2nd row of texts (common)
        dialogSubject.setText(args[1]);
        dialogBody.setText(args[2]);

        // Decoration
        if (resultType == ResultType.WIN) {
            // Title banner
            ImageLoader5.loadResourceSized(this, R.drawable.img_win, dialogImage,
                    (int)getResources().getDimension(R.dimen.width_image_win_lottery_result),
                    (int)getResources().getDimension(R.dimen.height_image_win_lottery_result));
            // Body image
            dialogBody2.setText(args[3]);
            dialogBody2.setTextColor(Color.parseColor("#FFBE52"));
            ImageLoader5.loadResourceScaled(this, R.drawable.img_eventpoint_17, dialogBodyImage, 17, 17);
            resultPointLayout.setVisibility(LinearLayout.VISIBLE);
        } else if (resultType == ResultType.DRAW) {
            // Title banner
            ImageLoader5.loadResourceSized(this, R.drawable.img_draw, dialogImage,
                    (int)getResources().getDimension(R.dimen.width_image_draw_lottery_result),
                    (int)getResources().getDimension(R.dimen.height_image_draw_lottery_result));
            // Body image
            dialogBody2.setText(args[3]);
            dialogBody2.setTextColor(Color.parseColor("#FFBE52"));
            ImageLoader5.loadResourceScaled(this, R.drawable.img_eventpoint_17, dialogBodyImage, 17, 17);
            resultPointLayout.setVisibility(LinearLayout.VISIBLE);
        } else if (resultType == ResultType.LOSE_SOME) {

            // Both loss types push the subject down 36dp.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)dialogSubject.getLayoutParams();
            layoutParams.topMargin = DisplayUtils.dpToPixels(36);

            // Title banner
            ImageLoader5.loadResourceSized(this, R.drawable.img_lose, dialogImage,
                    (int)getResources().getDimension(R.dimen.width_image_lose_some_lottery_result),
                    (int)getResources().getDimension(R.dimen.height_image_lose_some_lottery_result));

            // LOSE_SOME shows the amount in the default text colour and loads no point icon.
            dialogBody2.setText(args[3]);
            resultPointLayout.setVisibility(LinearLayout.VISIBLE);

        } else if (resultType == ResultType.LOSE_ALL) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)dialogSubject.getLayoutParams();
            layoutParams.topMargin = DisplayUtils.dpToPixels(36);

            // Title banner
            ImageLoader5.loadResourceSized(this, R.drawable.img_lose, dialogImage,
                    (int)getResources().getDimension(R.dimen.width_image_lose_all_lottery_result),
                    (int)getResources().getDimension(R.dimen.height_image_lose_all_lottery_result));
            // LOSE_ALL hides the whole point row, so no amount is shown.
            resultPointLayout.setVisibility(LinearLayout.GONE);
        }

        // Close dialog
        Button closeButton = (Button)dialog.findViewById(R.id.dialog_button_1);
        closeButton.setTypeface(FontManager.getTertiaryRegular());
        closeButton.setOnClickListener(view -> onDialogCloseClick(dialog, view));

        // Go back to home
        Button homeButton = (Button)dialog.findViewById(R.id.dialog_button_2);
        homeButton.setTypeface(FontManager.getTertiaryRegular());
        homeButton.setOnClickListener(view -> onDialogHomeClick(dialog, view));

        // Together with setCancelable(false), this leaves the two buttons as the only way to close
        // the dialog.
        dialog.setOnKeyListener(LotteryDrawActivity::onDialogKey);

        dialog.setCancelable(false);
        try {
            // If showing the window throws, the result is simply not displayed; the balance and
            // hearts were already synced.
            dialog.show();
        } catch (Exception e) {
            // Unable to show a result, not a big deal
        }
    }

    /**
     * Returns true for the back key on both its down and up events, consuming it; every other key
     * falls through to the dialog.
     */
    private static boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Closing also finishes this screen, returning to whatever started it.
     */
    private void onDialogCloseClick(Dialog dialog, View view) {
        dialog.dismiss();

        finish();
    }

    private void onDialogHomeClick(Dialog dialog, View view) {
        // The dialog is dismissed first so its window does not outlive the activity if CLEAR_TOP
        // removes it.
        dialog.dismiss();

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("firstTab", MainActivity.Tab.HOME);
        startActivity(intent);
    }
}
