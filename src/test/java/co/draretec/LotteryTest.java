package co.draretec;

import static co.draretec.EarnMoreTest.await;
import static co.draretec.EarnMoreTest.follow;
import static co.draretec.EarnMoreTest.hasText;
import static co.draretec.EarnMoreTest.loggedInMain;
import static co.draretec.EarnMoreTest.openEarnMore;
import static co.draretec.EarnMoreTest.row;
import static co.draretec.EarnMoreTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.braroto.lockscreen.NBTLockScreenService;

import co.draretec.ui.activity.LotteryActivity;
import co.draretec.ui.activity.LotteryDrawActivity;
import co.draretec.ui.activity.LotteryRuleActivity;
import co.draretec.ui.activity.MainActivity;
import stubserver.DraretecServer;
import unnamed.DraretecPreferences;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp", shadows = {MainScreenTest.RealTabHost.class, MainScreenTest.RealTabSpec.class})
public class LotteryTest {
    static DraretecServer server;

    @BeforeClass
    public static void startServer() {
        server = EarnMoreTest.server = DraretecServer.start();
    }

    /** A user with a balance: the lottery row of the Earn-more tab opens the bet list. */
    static LotteryActivity openLottery(String email, int points) throws Exception {
        return (LotteryActivity) follow(tapLotteryRow(email, points));
    }

    /** The main screen of a user with a balance, after a tap on the Earn-more tab's lottery row. */
    static MainActivity tapLotteryRow(String email, int points) throws Exception {
        MainActivity main = loggedInMain(email);
        user(email).credit("Bonus", "Welcome bonus", points, null);
        DraretecPreferences.setCurrentPoint(points);
        openEarnMore(main);
        row(main.getWindow().getDecorView(), "Island of Fortune").performClick();
        return main;
    }

    static LotteryDrawActivity draw(int bet) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LotteryDrawActivity.class).putExtra("bet_amount", bet);
        return Robolectric.buildActivity(LotteryDrawActivity.class, intent).setup().get();
    }

    static void betOn(LotteryActivity lottery, int position) {
        ListView list = lottery.findViewById(R.id.lottery_activity_list_view);
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Job 1: the server's bet amounts are listed; a confirmed bet opens the draw with that amount. */
    @Test
    public void lotteryRowListsTheBetAmountsAndAConfirmedBetOpensTheDraw() throws Exception {
        LotteryActivity lottery = openLottery("lot1@example.com", 2000);
        assertEquals(new ArrayList<>(server.bettingAmounts), lottery.getIntent().getSerializableExtra("bet_amounts"));
        assertEquals(100, lottery.getIntent().getIntExtra("min_bet_amount", 0));
        ListView list = lottery.findViewById(R.id.lottery_activity_list_view);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hasText(list.getChildAt(3), "1,000"));

        // the top row lies below the action bar: a tap on it opens its confirm dialog
        android.view.View top = list.getChildAt(0);
        int[] at = new int[2];
        top.getLocationInWindow(at);
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            lottery.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, at[0] + 10, at[1] + top.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("100", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_subject_line_2)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        betOn(lottery, 1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("300", ((TextView) confirm.findViewById(R.id.dialog_subject_line_2)).getText().toString());
        confirm.findViewById(R.id.dialog_button_ok).performClick();
        Intent next = shadowOf(lottery).getNextStartedActivity();
        assertEquals(LotteryDrawActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(300, next.getIntExtra("bet_amount", 0));
    }

    /** The bet limits: no bet with no hearts (the hearts dialog instead), none with less than the smallest bet, none above the balance. */
    @Test
    public void betWithoutHeartsOrBelowTheMinimumBalanceIsRefused() throws Exception {
        LotteryActivity lottery = openLottery("lot2@example.com", 50);
        DraretecPreferences.setLotteryHeartCurrent(0);
        betOn(lottery, 0);
        Dialog hearts = ShadowDialog.getLatestDialog();
        assertTrue(hearts.findViewById(R.id.dialog_text_lottery_heart_status) != null);
        hearts.dismiss();

        DraretecPreferences.setLotteryHeartCurrent(3);
        betOn(lottery, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(lottery.getString(R.string.earn_more_lottery_not_enough_point_body, 100),
                ((TextView) refused.findViewById(R.id.dialog_body)).getText().toString());
        assertEquals(null, shadowOf(lottery).getNextStartedActivity());
        refused.findViewById(R.id.dialog_button_ok).performClick();
        assertTrue(lottery.isFinishing());

        // a bet above the balance reaches the server, which refuses it: the user is told and sent home
        LotteryDrawActivity draw = draw(1000);
        draw.findViewById(R.id.lottery_draw_jar_3).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(draw.getString(R.string.earn_more_lottery_result_error) + ": not enough points", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(draw).getNextStartedActivity().getComponent().getClassName());
        assertEquals(50, user("lot2@example.com").point);
    }

    /**
     * Job 4 and the result branches: each jar draw is decided by the server; the dialog follows
     * its multiplier (win, draw, partial and total loss), the balance follows the server's and a
     * heart is spent.
     */
    @Test
    public void drawShowsTheResultOfTheServersMultiplierAndUpdatesBalanceAndHearts() throws Exception {
        loggedInMain("lot3@example.com");
        user("lot3@example.com").credit("Bonus", "Welcome bonus", 5000, null);
        int[] weights = server.multiplierWeights.clone();
        String[][] expected = {{"2", "1x", "all_congratulations"}, {"1", "1x", "earn_more_lottery_result_subject_draw"},
                {"0.5", "0.5x", "earn_more_lottery_result_subject_lose_some"}, {"0", "0x", "earn_more_lottery_result_subject_lose_all"}};
        try {
            for (String[] branch : expected) {
                int index = Arrays.binarySearch(server.multipliers, Double.parseDouble(branch[0]));
                Arrays.fill(server.multiplierWeights, 0);
                server.multiplierWeights[index] = 1;
                int hearts = DraretecPreferences.getLotteryHeartCurrent();
                LotteryDrawActivity draw = draw(300);
                draw.findViewById(R.id.lottery_draw_jar_2).performClick();
                await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_result_multiplier) != null);
                Dialog result = ShadowDialog.getLatestDialog();
                int[] title = new int[2];
                draw.findViewById(R.id.lottery_draw_title).getLocationInWindow(title);
                assertTrue("title below the action bar", title[1] >= draw.getActionBar().getHeight());
                assertEquals(branch[1], ((TextView) result.findViewById(R.id.dialog_result_multiplier)).getText().toString()
                        .replace(',', '.'));
                int subject = draw.getResources().getIdentifier(branch[2], "string", draw.getPackageName());
                assertEquals(draw.getString(subject), ((TextView) result.findViewById(R.id.dialog_subject)).getText().toString());
                assertEquals(user("lot3@example.com").point, DraretecPreferences.getCurrentPoint());
                assertEquals(hearts - 1, DraretecPreferences.getLotteryHeartCurrent());
                result.dismiss();
                draw.finish();
            }
        } finally {
            System.arraycopy(weights, 0, server.multiplierWeights, 0, weights.length);
        }
        assertEquals(5000 + 600 + 300 + 150 + 0 - 4 * 300, user("lot3@example.com").point);
        await(() -> Integer.valueOf(DraretecPreferences.getLotteryHeartCurrent()).equals(user("lot3@example.com").hearts));
    }

    /**
     * Job 2 and the refill timing: the first heart spent schedules the refill alarm one refill
     * interval ahead; when it fires a heart comes back, the server is told and the open lottery
     * screen refreshes its count.
     */
    @Test
    public void spentHeartIsRefilledByTheAlarmAfterTheIntervalAndScreensRefresh() throws Exception {
        LotteryActivity lottery = openLottery("lot4@example.com", 2000);
        int max = DraretecPreferences.getLotteryHeartMax();
        assertEquals(5, max);
        long before = System.currentTimeMillis();
        LotteryDrawActivity draw = draw(100);
        draw.findViewById(R.id.lottery_draw_jar_1).performClick();
        await(() -> DraretecPreferences.getLotteryHeartCurrent() == max - 1);
        AlarmManager alarms = (AlarmManager) lottery.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        long interval = DraretecPreferences.getLotteryHeartRefillInterval() * 1000L;
        assertEquals(1800_000L, interval);
        assertTrue(alarm.getTriggerAtMs() >= before + interval && alarm.getTriggerAtMs() <= System.currentTimeMillis() + interval);
        assertEquals(alarm.getTriggerAtMs(), DraretecPreferences.getLotteryHeartNextRefillTime());
        await(() -> Integer.valueOf(max - 1).equals(user("lot4@example.com").hearts));

        draw.finish();
        // the lock screen is on for a logged-in user (at the next app start it is started from MainApplication); its
        // service's receiver takes the whitelisted refill alarm, once Android has created the service
        unnamed.LockScreenManager.turnOn();
        Intent service;
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (service.getComponent() == null || !NBTLockScreenService.class.getName().equals(service.getComponent().getClassName()));
        Robolectric.buildService(NBTLockScreenService.class, service).create();
        shadowOf(Looper.getMainLooper()).idle();
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(max, DraretecPreferences.getLotteryHeartCurrent());
        assertEquals(String.valueOf(max), ((TextView) lottery.findViewById(R.id.lottery_current_lives)).getText().toString());
        await(() -> Integer.valueOf(max).equals(user("lot4@example.com").hearts));
    }

    /**
     * Job 3: the hearts dialog offers a rewarded video. After a draw and the return to the lottery one
     * watched video adds exactly one heart (bar, preferences, server); a closed lottery hears no more
     * videos, so a game card's video opens its scratch game and leaves the hearts as they were.
     */
    @Test
    public void heartsDialogVideoAddsAHeart() throws Exception {
        MainActivity main = tapLotteryRow("lot5@example.com", 2000);
        ActivityController<? extends Activity> controller = EarnMoreTest.launch(main);
        LotteryActivity lottery = (LotteryActivity) controller.get();
        betOn(lottery, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        controller.pause();
        LotteryDrawActivity draw = (LotteryDrawActivity) follow(lottery);
        draw.findViewById(R.id.lottery_draw_jar_1).performClick();
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_1) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_1).performClick();
        assertTrue(draw.isFinishing());
        controller.resume();
        int hearts = DraretecPreferences.getLotteryHeartCurrent();
        await(() -> Integer.valueOf(hearts).equals(user("lot5@example.com").hearts));

        lottery.getActionBar().getCustomView().findViewById(R.id.lottery_activity_lives).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView refill = dialog.findViewById(R.id.dialog_button_lottery_ok);
        assertEquals(lottery.getString(R.string.earn_more_lottery_life_refill_lives_ready), refill.getText().toString());
        refill.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(hearts + 1, DraretecPreferences.getLotteryHeartCurrent());
        assertEquals(String.valueOf(hearts + 1), ((TextView) lottery.findViewById(R.id.lottery_current_lives)).getText().toString());
        assertFalse(dialog.isShowing());
        await(() -> Integer.valueOf(hearts + 1).equals(user("lot5@example.com").hearts));

        lottery.getActionBar().getCustomView().findViewById(R.id.back_arrow).performClick();
        controller.pause().stop().destroy();
        EarnMoreTest.gameStrip(main.getWindow().getDecorView()).getChildAt(1).performClick();
        assertEquals(co.draretec.ui.activity.ScratchGameActivity.class, follow(main).getClass());
        assertEquals(hearts + 1, DraretecPreferences.getLotteryHeartCurrent());
    }

    /** Job 5: the official rules open in a WebView on the page the setting points at (served by the replacement). */
    @Test
    public void officialRulesOpenTheServedRulesPage() throws Exception {
        LotteryActivity lottery = openLottery("lot6@example.com", 0);
        lottery.findViewById(R.id.lottery_official_rule).performClick();
        Activity rules = follow(lottery);
        assertTrue(rules instanceof LotteryRuleActivity);
        String url = shadowOf((android.webkit.WebView) rules.findViewById(R.id.lottery_rule_view)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "lottery_official_rule.txt", url);
        assertTrue(EarnMoreTest.get(url).contains("Official Rules"));
    }
}
