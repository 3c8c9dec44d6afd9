package co.draretec;

import static co.draretec.SettingsTest.await;
import static co.draretec.SettingsTest.click;
import static co.draretec.SettingsTest.follow;
import static co.draretec.SettingsTest.latestDialog;
import static co.draretec.SettingsTest.loggedIn;
import static co.draretec.SettingsTest.message;
import static co.draretec.SettingsTest.row;
import static co.draretec.SettingsTest.user;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import co.draretec.ui.activity.EditReferralActivity;
import co.draretec.ui.activity.InviteFriendActivity;
import co.draretec.ui.activity.RedeemReferralCodeActivity;
import co.draretec.ui.activity.SettingActivity;
import co.draretec.ui.activity.SharedWebViewActivity;
import stubserver.DraretecServer;
import unnamed.DraretecPreferences;

/**
 * Referrals from the app's start (main screen → settings → invite friends / enter a
 * referral code), against the server replacement; the install referrer as Play delivers it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferralTest {
    static DraretecServer server;

    @BeforeClass
    public static void startServer() {
        server = SettingsTest.server = DraretecServer.start();
    }

    /** Another user on the server; answers their referral code. */
    static String friendCode() throws Exception {
        String email = "f" + System.nanoTime() + "@mail.example";
        String json = SettingsTest.post("users", "user[email]=" + SettingsTest.enc(email)
                + "&user[password]=pw1234&user[password_confirmation]=pw1234&user[auth_type]=1&user[sex]=2&user[age]=01%2F02%2F1980");
        return new JSONObject(json).getString("rec_code");
    }

    /** The server takes one referral per device; each test stands for a fresh device. */
    static void freshDevice() {
        for (DraretecServer.User u : server.users.values()) u.fields.remove("referral_device");
    }

    static <T extends android.app.Activity> T fromSettings(int rowText, Class<T> cls) throws Exception {
        SettingActivity settings = SettingsTest.openSettings();
        row(settings.findViewById(R.id.listView), rowText).performClick();
        return follow(settings, cls);
    }

    static Intent share(InviteFriendActivity invite, int target) {
        GridView grid = invite.findViewById(R.id.invite_friend_share_item_grid);
        grid.performItemClick(grid.getAdapter().getView(target, null, grid), target, target);
        return shadowOf(invite).getNextStartedActivity();
    }

    @Test
    public void inviteFriendsShowsTheCodeCopiesItAndSharesItWithTheBonus() throws Exception {
        String email = loggedIn("secret1");
        InviteFriendActivity invite = fromSettings(R.string.invite_friend_activity_title, InviteFriendActivity.class);
        String code = user(email).referralCode;
        TextView codeText = invite.findViewById(R.id.invite_friend_referral_code);
        await(() -> code.equals(codeText.getText().toString()));

        codeText.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        invite.findViewById(R.id.invite_friend_share_button).performClick();
        assertEquals(View.VISIBLE, invite.findViewById(R.id.invite_friend_share_layout).getVisibility());
        // a grid cell made for one target and reused for another shows the other's icon
        GridView grid = invite.findViewById(R.id.invite_friend_share_item_grid);
        View reused = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
        assertSame(((android.widget.ImageView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.grid_item_share_via_image)).getDrawable().getConstantState(),
                ((android.widget.ImageView) reused.findViewById(R.id.grid_item_share_via_image)).getDrawable().getConstantState());

        Intent more = share(invite, 5);
        assertEquals(Intent.ACTION_SEND, more.getAction());
        assertTrue(more.getStringExtra(Intent.EXTRA_TEXT), more.getStringExtra(Intent.EXTRA_TEXT).contains("'" + code + "' to get 1,250 P"));
        Uri image = more.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("co.draretec.provider", image.getAuthority());
        assertNotNull(invite.getContentResolver().openInputStream(image));

        Intent sms = share(invite, 3);
        assertTrue(sms.getStringExtra(Intent.EXTRA_TEXT).contains("Enter '" + code + "' to get 1,250 Points"));
        Intent mail = share(invite, 4);
        assertEquals("mailto:", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("enter '" + code + "' to earn 1,250 points"));
        // INTERNET is a normal permission, granted at install on a device
        shadowOf(invite.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        Intent fb = share(invite, 0);
        assertEquals("com.facebook.FacebookActivity", fb.getComponent().getClassName());
        assertEquals("feed", fb.getStringExtra("com.facebook.platform.protocol.PROTOCOL_ACTION"));
        // the share image goes to the S3 transfer service (which no test runs: no outside host)
        boolean uploading = false;
        for (Intent i; (i = shadowOf(invite.getApplication()).getNextStartedService()) != null; ) {
            uploading |= i.getComponent() != null && i.getComponent().getClassName().endsWith("transferutility.TransferService");
        }
        assertTrue(uploading);
        // no Twitter app: the tweet opens in the in-app browser
        Intent tweet = share(invite, 2);
        assertEquals(SharedWebViewActivity.class.getName(), tweet.getComponent().getClassName());
        assertTrue(tweet.getStringExtra("url").contains(code));
    }

    @Test
    public void customCodeIsRegisteredWithinItsBoundsAndRefusedWhenTaken() throws Exception {
        String email = loggedIn("secret1");
        InviteFriendActivity invite = fromSettings(R.string.invite_friend_activity_title, InviteFriendActivity.class);
        invite.findViewById(R.id.invite_friend_customize_code_layout).performClick();
        EditReferralActivity edit = follow(invite, EditReferralActivity.class);
        EditText input = edit.findViewById(R.id.et_referral_code_act_edit_referral);
        View submit = edit.findViewById(R.id.btn_submit_act_edit_referral);
        // the hint names the bounds that the check applies
        assertEquals("Use 4 to 16 letters or numbers.", ((TextView) ((ViewGroup) edit.findViewById(R.id.edit_referral_custom_code_tip)).getChildAt(0)).getText().toString());
        input.setText("abc");
        assertFalse(submit.isEnabled());
        input.setText("abcdefghijklmnopq");
        assertFalse(submit.isEnabled());
        input.setText("abcd");
        assertTrue(submit.isEnabled());
        input.setText("abcdefghijklmnop");
        assertTrue(submit.isEnabled());

        String taken = friendCode();
        input.setText(taken);
        submit.performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("This referral code is already taken.", message(latestDialog()));
        click(latestDialog(), R.id.btn_positive);
        assertFalse(edit.isFinishing());

        String mine = "Mine" + (System.nanoTime() % 100000);
        input.setText(mine);
        submit.performClick();
        await(() -> mine.equals(user(email).referralCode));
        await(() -> latestDialog().isShowing());
        assertEquals("Your referral code was changed to '" + mine + "'.", message(latestDialog()));
        assertEquals(mine, DraretecPreferences.getReferralCode());
        click(latestDialog(), R.id.btn_positive);
        assertTrue(edit.isFinishing());
    }

    @Test
    public void redeemingAFriendsCodeCreditsBothOnceThenOffersInvites() throws Exception {
        String email = loggedIn("secret1");
        freshDevice();
        String friend = friendCode();
        RedeemReferralCodeActivity redeem = fromSettings(R.string.redeem_title_referral, RedeemReferralCodeActivity.class);
        EditText input = redeem.findViewById(R.id.et_referral_code_act_redeem_referral);
        input.setText(friend);
        redeem.findViewById(R.id.btn_submit_act_redeem_referral).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(message(latestDialog()).contains("1250 points"));
        assertEquals(1250, user(email).point);
        click(latestDialog(), R.id.btn_positive);
        assertEquals(InviteFriendActivity.class.getName(), shadowOf(redeem).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void redeemRefusesOwnUnknownAndSecondCodesWithTheServersReason() throws Exception {
        String email = loggedIn("secret1");
        freshDevice();
        RedeemReferralCodeActivity redeem = fromSettings(R.string.redeem_title_referral, RedeemReferralCodeActivity.class);
        EditText input = redeem.findViewById(R.id.et_referral_code_act_redeem_referral);
        String[][] cases = {
                {"ab", "Check referral code, please."},
                {user(email).referralCode, "You can't enter your own referral code."},
                {"NOSUCHCODE", "This referral code does not exist."},
                {friendCode(), null},
                {friendCode(), "You have already entered a referral code."}};
        for (String[] c : cases) {
            android.app.Dialog before = ShadowDialog.getLatestDialog();
            input.setText(c[0]);
            redeem.findViewById(R.id.btn_submit_act_redeem_referral).performClick();
            await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
            if (c[1] != null) assertEquals(c[1], message(latestDialog()));
            latestDialog().dismiss();
        }
        assertEquals(1250, user(email).point);
    }

    @Test
    public void installReferrerIsStoredForSignUp() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source%3Dfriend%26utm_campaign%3Dspring%26rec_code%3DFRIEND42"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("utm_source=friend&utm_campaign=spring&rec_code=FRIEND42", DraretecPreferences.getInstance().getString("raw_referrer", null));
        assertEquals("FRIEND42", DraretecPreferences.getInstance().getString("rec_code", null));
        assertEquals("spring", DraretecPreferences.getInstance().getString("campaign", null));
    }
}
