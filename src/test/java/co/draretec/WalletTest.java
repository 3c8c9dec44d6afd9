package co.draretec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import co.draretec.model.PersonalProfile;
import co.draretec.model.RedeemProduct;
import co.draretec.model.WalletItem;
import co.draretec.ui.activity.DefaultActivity;
import co.draretec.ui.activity.MainActivity;
import co.draretec.ui.activity.MyWallet2Activity;
import co.draretec.ui.activity.MyWalletActivity;
import co.draretec.ui.activity.OrderActivity;
import co.draretec.ui.activity.PaypalAccountActivity;
import co.draretec.ui.activity.ReactProductDetailActivity;
import co.draretec.ui.activity.ReactRedeemActivity;
import co.draretec.ui.activity.ReactRedeemResultActivity;
import co.draretec.ui.fragment.MyWalletDetailFragment;
import co.draretec.ui.fragment.MyWalletListFragment;
import co.draretec.ui.fragment.RedeemFragment;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableArray;
import com.paypal.android.sdk.payments.PayPalAuthorization;
import com.paypal.android.sdk.payments.PayPalProfileSharingActivity;
import com.paypal.android.sdk.payments.PayPalService;

import stubserver.DraretecServer;

import unnamed.ActivityResultBus;
import unnamed.AuthManager;
import unnamed.BitmapLoader;
import unnamed.DraretecPreferences;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainScreenTest.RealTabHost.class, MainScreenTest.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletTest {
    static DraretecServer server;

    /** A mobile top-up product (its category one of the top-up providers), sold for the length of this class. */
    static final Map<String, Object> TOPUP = DraretecServer.map("id", "90", "name", "Load Central 50", "category", "Load Central",
            "company_name", "Load Central", "cost", 1000, "price", 1f, "image_url", "", "short_desc", "Load Central 50",
            "detail_message", "Mobile load", "expiration_note", "No expiration", "usage", "Sent to your phone.",
            "list_order", 90, "published", 1, "shop", "loadcentral");

    @BeforeClass
    public static void startServer() {
        server = DraretecServer.start();
        server.products.add(TOPUP);
    }

    @AfterClass
    public static void removeTopup() {
        server.products.remove(TOPUP);
    }

    static void await(BooleanSupplier done) throws Exception {
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 600 && !ok; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            ok = done.getAsBoolean();
        }
        assertTrue(ok);
    }

    static <T extends Activity> T open(Intent next, Class<T> expected) {
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    static String post(String path, String... kv) throws Exception {
        okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        return new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(server.baseUrl() + path)
                .post(form.build()).build()).execute().body().string();
    }

    /** A user who signed up and logged in earlier: the app's stored login, then the launcher. */
    static MainActivity loggedInMain() throws Exception {
        // a device has an Android id
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        String email = "w" + System.nanoTime() + "@example.com";
        post("users", "user[email]", email, "user[password]", "secret12", "user[password_confirmation]", "secret12");
        PersonalProfile.savePersonalProfile(PersonalProfile.parseJSON(post("user_login", "nickname", email, "password", "secret12")));
        DraretecPreferences.setAuthType(PersonalProfile.AuthType.Email.ordinal());
        DraretecPreferences.setTutorialDone();
        AuthManager.requestAccessToken(RuntimeEnvironment.getApplication(), email, "secret12", null, null);
        await(AuthManager::hasStoredToken);
        nickname = email;
        return (MainActivity) StartTest.start();
    }

    static String nickname;

    /** Gives the logged-in user points and buys a product through the server, as an earlier order would. */
    static void buy(String productId, int points) throws Exception {
        server.find(nickname).credit("Test", "points", points, null);
        post("purchase_product", "nickname", nickname, "password", "secret12", "product_id", productId);
    }

    static MyWalletListFragment page(Activity wallet, MyWalletActivity.WalletTab tab) {
        ViewPager pager = wallet.findViewById(R.id.my_wallet_pager);
        pager.setCurrentItem(tab.ordinal());
        shadowOf(Looper.getMainLooper()).idle();
        return (MyWalletListFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab.ordinal());
    }

    /** Clicks the first row of a wallet page and opens the detail screen it starts. */
    static DefaultActivity openFirst(Activity wallet, MyWalletActivity.WalletTab tab) {
        ListView rows = list(page(wallet, tab));
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        return open(shadowOf(wallet).getNextStartedActivity(), DefaultActivity.class);
    }

    static ListView list(MyWalletListFragment page) {
        return page.getView().findViewById(R.id.my_wallet_list_data);
    }

    /** Home's reward box opens the wallet; its tabs hold the user's items by kind, new ones marked unread until opened. */
    @Test
    public void walletFromHomeSortsItemsIntoTabsAndMarksNewOnesUnread() throws Exception {
        MainActivity main = loggedInMain();
        server.find(nickname).paypalId = "pay@example.com";
        buy("3", 5500);
        buy("1", 5000);
        main.findViewById(R.id.home_reward_box_btn).performClick();
        MyWalletActivity wallet = open(shadowOf(main).getNextStartedActivity(), MyWalletActivity.class);
        ListView all = list(page(wallet, MyWalletActivity.WalletTab.ALL));
        await(() -> all.getAdapter().getCount() == 2);
        assertEquals(1, list(page(wallet, MyWalletActivity.WalletTab.PAYPAL)).getAdapter().getCount());
        MyWalletListFragment reward = page(wallet, MyWalletActivity.WalletTab.REWARD);
        assertEquals("Amazon.com Gift Card $5", ((WalletItem) list(reward).getAdapter().getItem(0)).getTitle());
        MyWalletListFragment donation = page(wallet, MyWalletActivity.WalletTab.DONATION);
        assertEquals(View.GONE, list(donation).getVisibility());
        assertEquals(View.VISIBLE, donation.getView().findViewById(R.id.my_wallet_list_no_data).getVisibility());

        ListView rewards = list(reward);
        View row = rewards.getAdapter().getView(0, null, rewards);
        assertEquals(View.VISIBLE, row.findViewById(R.id.new_my_wallet_item_noti).getVisibility());
        rewards.performItemClick(row, 0, 0);
        Intent detail = shadowOf(wallet).getNextStartedActivity();
        assertEquals(MyWalletDetailFragment.class, detail.getSerializableExtra("kRawTypeClass"));
        assertEquals(View.GONE, rewards.getAdapter().getView(0, null, rewards).findViewById(R.id.new_my_wallet_item_noti).getVisibility());

        // the empty state leads back to the store tab
        donation.getView().findViewById(R.id.view_no_data_button).performClick();
        Intent store = shadowOf(wallet).getNextStartedActivity();
        assertEquals(MainActivity.Tab.REDEEM, store.getSerializableExtra("firstTab"));
    }

    /**
     * The store's JS opens the second wallet version through IntentLauncher; an item's detail copies
     * its code, mails it, opens a coupon's link, and deleting it reloads the list without it.
     */
    @Test
    public void walletDetailCopiesMailsOpensLinkAndDeletes() throws Exception {
        MainActivity main = loggedInMain();
        buy("3", 5500);
        String code = (String) server.find(nickname).items.get(0).get("attr1");
        server.find(nickname).coupons.add(DraretecServer.map("id", 7, "ad_id", 3, "coupon_key", "SAVE10", "title", "10% off",
                "saved_date", "2026-12-16T03:31:36+0000", "expire_date", "2027-01-16T03:31:36+0000", "url", "https://shop.example.com/deal", "img_path", "0"));
        Map<String, Object> action = new HashMap<>();
        action.put("component", "co.draretec/co.draretec.ui.activity.MyWallet2Activity");
        ((MainApplication) main.getApplication()).getReactNativeHost().getReactInstanceManager()
                .callNativeMethod("IntentLauncher", "startActivity", action);
        MyWallet2Activity wallet = open(shadowOf(main).getNextStartedActivityForResult().intent, MyWallet2Activity.class);
        await(() -> list(page(wallet, MyWalletActivity.WalletTab.COUPON)).getAdapter().getCount() == 1);

        DefaultActivity coupon = openFirst(wallet, MyWalletActivity.WalletTab.COUPON);
        TextView howTo = coupon.findViewById(R.id.redemption_introduction_body);
        ((Spanned) howTo.getText()).getSpans(0, howTo.length(), ClickableSpan.class)[0].onClick(howTo);
        assertEquals("https://shop.example.com/deal", shadowOf(coupon).getNextStartedActivity().getDataString());

        await(() -> list(page(wallet, MyWalletActivity.WalletTab.REWARD)).getAdapter().getCount() == 1);
        DefaultActivity detail = openFirst(wallet, MyWalletActivity.WalletTab.REWARD);
        TextView codeView = detail.findViewById(R.id.lbl_gift_card_code);
        assertEquals(code, codeView.getText().toString());
        codeView.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        detail.findViewById(R.id.btn_forward).performClick();
        Intent mail = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(code));

        detail.findViewById(R.id.action_bar_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
        assertTrue(detail.isFinishing());
        shadowOf(wallet).receiveResult(shadowOf(wallet).getNextStartedActivityForResult().intent,
                shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        await(() -> list(page(wallet, MyWalletActivity.WalletTab.ALL)).getAdapter().getCount() == 1); // the coupon
    }

    /** A mobile top-up's detail shows the code it was bought with. */
    @Test
    public void topupItemDetailShowsItsCode() throws Exception {
        MainActivity main = loggedInMain();
        buy((String) TOPUP.get("id"), 1000);
        String code = (String) server.find(nickname).items.get(0).get("attr1");
        main.findViewById(R.id.home_reward_box_btn).performClick();
        MyWalletActivity wallet = open(shadowOf(main).getNextStartedActivity(), MyWalletActivity.class);
        await(() -> list(page(wallet, MyWalletActivity.WalletTab.ALL)).getAdapter().getCount() == 1);
        DefaultActivity detail = openFirst(wallet, MyWalletActivity.WalletTab.ALL);
        TextView codeView = detail.findViewById(R.id.lbl_gift_card_code);
        assertEquals(View.VISIBLE, codeView.getVisibility());
        assertEquals(code, codeView.getText().toString());
    }

    /** The next service intent the app started (or stopped) for the given class. */
    static Intent service(Class<?> cls, boolean stopped) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent i; (i = stopped ? app.getNextStoppedService() : app.getNextStartedService()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
        }
        return null;
    }

    static Map<String, Object> launch(String activity, Object... extras) {
        Map<String, Object> action = new HashMap<>();
        action.put("component", "co.draretec/co.draretec.ui.activity." + activity);
        action.put("extra", DraretecServer.map(extras));
        return action;
    }

    /**
     * The Redeem tab is the React component ProductTabView on the app's React host, whose registered
     * package supplies the two native modules; the store's JS opens the product detail (which runs
     * PayPalService while open), review and result screens with their components and props.
     */
    @Test
    public void redeemTabAndStoreScreensRunOnTheReactHost() throws Exception {
        MainActivity main = loggedInMain();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // Redeem, Home, Redeem again: the tab comes back mounted
        for (MainActivity.Tab t : new MainActivity.Tab[]{MainActivity.Tab.REDEEM, MainActivity.Tab.HOME, MainActivity.Tab.REDEEM}) {
            tabs.getTabWidget().getChildAt(t.ordinal()).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ReactInstanceManager react = ((MainApplication) main.getApplication()).getReactNativeHost().getReactInstanceManager();
        ReactRootView tab = react.getAttachedRootViews().get(0);
        assertEquals("ProductTabView", tab.getJSModuleName());
        assertTrue(tab.isAttachedToWindow());

        react.callNativeMethod("IntentLauncher", "startActivity", launch("ReactProductDetailActivity", "product_id", "1"));
        Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<ReactProductDetailActivity> detail = Robolectric.buildActivity(ReactProductDetailActivity.class, next).setup();
        ReactRootView root = (ReactRootView) ((ViewGroup) detail.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("ProductDetail", root.getJSModuleName());
        JSONObject props = new JSONObject(root.getAppProperties().getString("productDetail"));
        assertEquals("1", props.getString("product_id"));
        assertEquals(nickname, props.getString("nickname"));
        assertNotNull(service(PayPalService.class, false));

        react.callNativeMethod("IntentLauncher", "startActivity", launch("ReactRedeemActivity", "product_id", "1"));
        ReactRedeemActivity review = open(shadowOf(detail.get()).getNextStartedActivityForResult().intent, ReactRedeemActivity.class);
        root = (ReactRootView) ((ViewGroup) review.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("RedeemView", root.getJSModuleName());
        assertEquals("1", new JSONObject(root.getAppProperties().getString("product_detail")).getString("product_id"));

        react.callNativeMethod("IntentLauncher", "startActivity", launch("ReactRedeemResultActivity", "result", "success"));
        ReactRedeemResultActivity result = open(shadowOf(review).getNextStartedActivityForResult().intent, ReactRedeemResultActivity.class);
        root = (ReactRootView) ((ViewGroup) result.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("RedeemResultView", root.getJSModuleName());
        assertEquals("success", root.getAppProperties().getString("result"));
        detail.pause().stop().destroy();
        assertNotNull(service(PayPalService.class, true));
    }

    /** Records what a JS callback was invoked with. */
    static final class Answer implements Callback {
        Object[] args;

        @Override
        public void invoke(Object... args) {
            this.args = args;
        }
    }

    static Object[] ask(ReactInstanceManager react, String method, Object... args) {
        Answer answer = new Answer();
        Object[] all = Arrays.copyOf(args, args.length + 1);
        all[args.length] = answer;
        react.callNativeMethod("DraretecAndroid", method, all);
        return answer.args;
    }

    /**
     * DraretecAndroid answers the store's JS with the session's token and request parameters, app
     * strings and the phone number, keeps the PayPal id, opens the wallet, shows dialogs and shares an
     * order; a PayPal profile-sharing request is answered "not authorised" unless PayPal grants it.
     */
    @Test
    public void nativeModuleAnswersTheStoreScript() throws Exception {
        MainActivity main = loggedInMain();
        ReactInstanceManager react = ((MainApplication) main.getApplication()).getReactNativeHost().getReactInstanceManager();
        String token = AuthManager.getStoredToken().getAccessToken();
        assertEquals(token, ask(react, "getAccessToken")[0]);
        List<Object> pairs = ((WritableArray) ask(react, "getTokenAndParameter")[0]).toArrayList();
        assertEquals(Arrays.asList("access_token", token), pairs.get(pairs.size() - 1));
        assertTrue(pairs.contains(Arrays.asList("android_id", "a1b2c3d4e5f60718")));
        assertEquals(pairs.size() - 1, ((WritableArray) ask(react, "getDefaultParameter")[0]).size());
        assertEquals(server.baseUrl(), react.getModuleConstants("DraretecAndroid").get("BASE_URL"));
        assertEquals(main.getString(R.string.all_skip), ask(react, "getString", "all_skip")[0]);
        shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("5550100");
        assertEquals("5550100", ask(react, "getPhoneNumber")[0]);

        react.callNativeMethod("DraretecAndroid", "setPaypalId", "pay@example.com");
        assertEquals("pay@example.com", PersonalProfile.getPersonalProfile().getPaypalId());

        react.callNativeMethod("DraretecAndroid", "showMyWalletActivity");
        assertEquals(MyWalletActivity.class.getName(), shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName());

        react.callNativeMethod("DraretecAndroid", "showErrorDialog", "Oops", "Not enough points");
        assertEquals("Not enough points", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.lbl_message)).getText().toString());

        // PayPal is asked from the product detail screen, which hands results back to the React host
        react.callNativeMethod("IntentLauncher", "startActivity", launch("ReactProductDetailActivity", "product_id", "1"));
        ReactProductDetailActivity detail = open(shadowOf(main).getNextStartedActivityForResult().intent, ReactProductDetailActivity.class);
        Answer paypal = new Answer();
        react.callNativeMethod("DraretecAndroid", "sharePaypalProfile", paypal);
        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        PayPalProfileSharingActivity sharing = open(request.intent, PayPalProfileSharingActivity.class);
        shadowOf(detail).receiveResult(request.intent, shadowOf(sharing).getResultCode(), shadowOf(sharing).getResultIntent());
        assertEquals(Arrays.asList(false, "The user canceled."), Arrays.asList(paypal.args));
        PayPalProfileSharingActivity.setNextAuthorization(new PayPalAuthorization("AUTH-1", "live"));
        react.callNativeMethod("DraretecAndroid", "sharePaypalProfile", paypal);
        request = shadowOf(detail).getNextStartedActivityForResult();
        sharing = open(request.intent, PayPalProfileSharingActivity.class);
        shadowOf(detail).receiveResult(request.intent, shadowOf(sharing).getResultCode(), shadowOf(sharing).getResultIntent());
        assertEquals(Arrays.asList(true, "AUTH-1"), Arrays.asList(paypal.args));

        // sharing an order without a Facebook profile draws the picture and opens the share sheet
        Answer shared = new Answer();
        react.callNativeMethod("DraretecAndroid", "shareOnFacebook", DraretecServer.map("name", "PayPal $5",
                "company_name", "PayPal", "image_url", server.baseUrl() + "product_image.png"), shared);
        await(() -> shared.args != null);
        assertEquals(Arrays.asList("", false), Arrays.asList(shared.args));
        Intent sheet;
        while ((sheet = shadowOf(main.getApplication()).getNextStartedActivity()) != null && !Intent.ACTION_SEND.equals(sheet.getAction())) ;
        assertEquals("image/png", sheet.getType());

        react.callNativeMethod("DraretecAndroid", "finish");
        assertTrue(detail.isFinishing());
    }

    /** The native store in its fragment host, its list loaded from the server. */
    static DefaultActivity store() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefaultActivity.class);
        intent.putExtra("kRawTypeClass", RedeemFragment.class);
        DefaultActivity store = Robolectric.buildActivity(DefaultActivity.class, intent).setup().get();
        ListView products = store.findViewById(R.id.listView);
        await(() -> products.getAdapter().getCount() > 2);
        return store;
    }

    /** The products the store's current sub-tab lists. */
    static List<String> listed(DefaultActivity store) {
        ListView products = store.findViewById(R.id.listView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < products.getAdapter().getCount(); i++) {
            Object item = products.getAdapter().getItem(i);
            if (item instanceof RedeemProduct) names.add(((RedeemProduct) item).getName());
        }
        return names;
    }

    /** Opens the product of the store's current sub-tab with the given name, then its detail screen. */
    static DefaultActivity product(DefaultActivity store, String name) {
        ListView products = store.findViewById(R.id.listView);
        for (int i = 0; i < products.getAdapter().getCount(); i++) {
            Object item = products.getAdapter().getItem(i);
            if (item instanceof RedeemProduct && ((RedeemProduct) item).getName().equals(name)) {
                products.performItemClick(products.getAdapter().getView(i, null, products), i, i);
                return open(shadowOf(store).getNextStartedActivity(), DefaultActivity.class);
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** Waits for the activity to start one of the given class for a result (other starts are passed over). */
    static ShadowActivity.IntentForResult startedForResult(Activity from, Class<?> cls) throws Exception {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        await(() -> {
            for (ShadowActivity.IntentForResult i; found[0] == null && (i = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
                if (i.intent.getComponent() != null && i.intent.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static void submit(OrderActivity order, String password) {
        while (shadowOf(order).getNextStartedActivityForResult() != null) ; // starts so far (recorded app-wide)
        ((EditText) order.findViewById(R.id.txt_password)).setText(password);
        order.findViewById(R.id.btn_submit).performClick();
    }

    /**
     * The native store lists the server's products by sub-tab; a gift card's detail leads to the
     * order form, the password buys it (the server debits the balance and adds the wallet item),
     * the result screen follows and skipping it ends in the wallet.
     */
    @Test
    public void nativeStoreOrdersAGiftCardWithThePassword() throws Exception {
        loggedInMain();
        server.find(nickname).credit("Test", "points", 6000, null);
        DefaultActivity store = store();
        assertEquals(Arrays.asList("Amazon.com Gift Card $5", "Load Central 50"), listed(store));
        ViewGroup subTabs = store.findViewById(R.id.detailTabBar);
        subTabs.getChildAt(RedeemFragment.Tab.TRANSFER_WITH_PAYPAL.ordinal()).performClick();
        assertEquals(Arrays.asList("PayPal $5", "PayPal $10"), listed(store));
        subTabs.getChildAt(RedeemFragment.Tab.DONATION.ordinal()).performClick();
        assertEquals(Arrays.asList("Donation $1"), listed(store));
        subTabs.getChildAt(RedeemFragment.Tab.REWARD_CARD.ordinal()).performClick();

        DefaultActivity detail = product(store, "Amazon.com Gift Card $5");
        ScrollView content = (ScrollView) ((ViewGroup) detail.findViewById(R.id.content_view)).getChildAt(0);
        ViewGroup column = (ViewGroup) content.getChildAt(0);
        column.getChildAt(column.getChildCount() - 1).performClick();
        OrderActivity order = open(shadowOf(detail).getNextStartedActivity(), OrderActivity.class);
        assertEquals(View.GONE, order.findViewById(R.id.layout_phone_number).getVisibility()); // not a top-up
        assertNull(order.getActionBar()); // its layout draws its own bar
        submit(order, "secret12");
        ShadowActivity.IntentForResult next = startedForResult(order, DefaultActivity.class);
        assertEquals(500, server.find(nickname).point);
        assertEquals(1, server.find(nickname).items.size());

        DefaultActivity result = open(next.intent, DefaultActivity.class);
        assertEquals("Amazon.com Gift Card $5", ((TextView) result.findViewById(R.id.lbl_cost)).getText().toString());
        result.findViewById(R.id.btn_skip).performClick();
        assertTrue(result.isFinishing());
        shadowOf(order).receiveResult(next.intent, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
        assertTrue(order.isFinishing());
        assertEquals(MyWalletActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
    }

    /** The subscribers of the app's activity-result bus (its subject's current observer array). */
    static int resultListeners() throws Exception {
        java.lang.reflect.Field state = rx.subjects.PublishSubject.class.getDeclaredField("state");
        state.setAccessible(true);
        return ((Object[]) ((java.util.concurrent.atomic.AtomicReference<?>) state.get(ActivityResultBus.getInstance().events)).get()).length;
    }

    static String dialogMessage() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.lbl_message);
        return message == null ? "" : message.getText().toString(); // "" while the loading dialog is the latest
    }

    /**
     * The order form refuses an empty password before asking the server, and shows the server's
     * refusals of a wrong password and of a balance below the price; a mobile top-up asks for the
     * phone number (filled in from the device) and sends it with the order.
     */
    @Test
    public void orderFormChecksPasswordBalanceAndPhoneNumber() throws Exception {
        loggedInMain();
        DefaultActivity store = store();
        DefaultActivity detail = product(store, "Load Central 50");
        ViewGroup column = (ViewGroup) ((ScrollView) ((ViewGroup) detail.findViewById(R.id.content_view)).getChildAt(0)).getChildAt(0);
        shadowOf((TelephonyManager) detail.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("5550100");
        column.getChildAt(column.getChildCount() - 1).performClick();
        OrderActivity order = open(shadowOf(detail).getNextStartedActivity(), OrderActivity.class);
        assertEquals(View.VISIBLE, order.findViewById(R.id.layout_phone_number).getVisibility());
        assertEquals("5550100", ((EditText) order.findViewById(R.id.txt_phone_number)).getText().toString());

        submit(order, "");
        assertEquals(order.getString(R.string.registration_err_input_empty_password), dialogMessage());
        submit(order, "wrong-password");
        await(() -> dialogMessage().equals("Invalid password"));
        submit(order, "secret12");
        await(() -> dialogMessage().equals("You don't have enough points."));
        assertTrue(server.find(nickname).items.isEmpty());

        server.find(nickname).credit("Test", "points", 1000, null);
        submit(order, "secret12");
        startedForResult(order, DefaultActivity.class);
        assertEquals("5550100", server.find(nickname).items.get(0).get("phone_number"));
        assertEquals(0, server.find(nickname).point);
    }

    /**
     * A PayPal transfer asks for the PayPal e-mail first when the profile has none: an invalid one is
     * refused, a valid one is saved on the server (result -2) and the order form then confirms that
     * id before the transfer is bought.
     */
    @Test
    public void paypalTransferAsksForThePaypalAccountFirst() throws Exception {
        loggedInMain();
        server.find(nickname).credit("Test", "points", 5000, null);
        DefaultActivity store = store();
        ((ViewGroup) store.findViewById(R.id.detailTabBar)).getChildAt(RedeemFragment.Tab.TRANSFER_WITH_PAYPAL.ordinal()).performClick();
        DefaultActivity detail = product(store, "PayPal $5");
        ViewGroup column = (ViewGroup) ((ScrollView) ((ViewGroup) detail.findViewById(R.id.content_view)).getChildAt(0)).getChildAt(0);
        column.getChildAt(column.getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult ask = startedForResult(detail, PaypalAccountActivity.class);
        PaypalAccountActivity account = open(ask.intent, PaypalAccountActivity.class);
        assertNull(account.getActionBar()); // its layout draws its own bar
        EditText email = account.findViewById(R.id.txt_email);
        email.setText("not-an-email");
        account.findViewById(R.id.btn_submit).performClick();
        assertEquals(account.getString(R.string.redeem_registration_input_invalid_paypal_id), dialogMessage());
        email.setText("pay@example.com");
        account.findViewById(R.id.btn_submit).performClick();
        await(account::isFinishing);
        assertEquals(-2, shadowOf(account).getResultCode());
        assertEquals("pay@example.com", server.find(nickname).paypalId);

        shadowOf(detail).receiveResult(ask.intent, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
        OrderActivity order = open(startedForResult(detail, OrderActivity.class).intent, OrderActivity.class);
        submit(order, "secret12");
        assertEquals("pay@example.com", dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        startedForResult(order, DefaultActivity.class);
        assertEquals("pay@example.com", server.find(nickname).items.get(0).get("attr1"));
    }

    /**
     * The order result screen shares the order: "share" draws the share picture (the sentence, the
     * user's referral code and the product image) and, without a Facebook profile, hands it to a
     * share intent. A screen left before the product's picture arrives shares nothing.
     */
    @Test
    public void orderResultSharesTheDrawnPicture() throws Exception {
        loggedInMain();
        server.find(nickname).credit("Test", "points", 5500, null);
        DefaultActivity detail = product(store(), "Amazon.com Gift Card $5");
        ViewGroup column = (ViewGroup) ((ScrollView) ((ViewGroup) detail.findViewById(R.id.content_view)).getChildAt(0)).getChildAt(0);
        column.getChildAt(column.getChildCount() - 1).performClick();
        OrderActivity order = open(shadowOf(detail).getNextStartedActivity(), OrderActivity.class);
        submit(order, "secret12");
        int listeners = resultListeners();
        org.robolectric.android.controller.ActivityController<DefaultActivity> shown = Robolectric.buildActivity(DefaultActivity.class,
                startedForResult(order, DefaultActivity.class).intent).setup();
        shown.recreate(); // a rotation: the retained fragment makes its view again
        assertEquals(listeners + 1, resultListeners()); // it hears the order's results once
        DefaultActivity result = shown.get();
        while (shadowOf(result).getNextStartedActivity() != null) ; // starts so far (recorded app-wide)

        result.findViewById(R.id.btn_submit).performClick();
        Intent[] share = new Intent[1];
        await(() -> (share[0] = shadowOf(result).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_SEND, share[0].getAction());
        assertEquals("image/png", share[0].getType());
        File picture = new File(((Uri) share[0].getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        Bitmap drawn;
        try (java.io.InputStream in = new java.io.FileInputStream(picture)) {
            drawn = BitmapFactory.decodeStream(in);
        }
        Bitmap background = BitmapFactory.decodeResource(result.getResources(), R.drawable.img_share_background, BitmapLoader.decodeOptions());
        assertEquals(background.getWidth(), drawn.getWidth());
        assertFalse(drawn.sameAs(background));
        assertEquals(0xff1e88e5, drawn.getPixel(600, 360)); // the product's picture, centred under the sentence
        assertEquals(server.find(nickname).referralCode, DraretecPreferences.getReferralCode());

        // left before the product's picture arrives: nothing more is drawn or shared
        int saved = picture.getParentFile().list().length;
        rx.plugins.RxJavaHooks.setOnIOScheduler(io -> rx.schedulers.Schedulers.immediate()); // the picture is read at once
        try {
            ActivityController<DefaultActivity> left = Robolectric.buildActivity(DefaultActivity.class, shown.getIntent()).setup();
            left.get().findViewById(R.id.btn_submit).performClick();
            left.get().finish();
            left.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            rx.plugins.RxJavaHooks.setOnIOScheduler(null);
        }
        assertEquals(saved, picture.getParentFile().list().length);
    }

    /** A notification's wallet link opens the wallet on the coupon tab (its first_tab extra). */
    @Test
    public void walletLinkOpensTheCouponTab() throws Exception {
        loggedInMain();
        Intent link = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("market_uri", "draretec://launch?id=my_wallet");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        MyWalletActivity wallet = open(startedForResult(main, MyWalletActivity.class).intent, MyWalletActivity.class);
        assertEquals(MyWalletActivity.WalletTab.COUPON.ordinal(), ((ViewPager) wallet.findViewById(R.id.my_wallet_pager)).getCurrentItem());
    }
}
