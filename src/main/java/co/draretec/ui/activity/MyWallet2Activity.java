/*
 * Lists the user's wallet items across five tabs, each shown by its own MyWalletListFragment in a
 * ViewPager linked to a TabLayout. onCreate builds one fragment per WalletTab, wires the tabs,
 * pager and custom action bar, then calls reloadWallet, which shows a loading dialog and, when a
 * token is stored, runs fetchWalletItems. Parsed responses fill tabItems, an array indexed by
 * WalletTab ordinal, and refreshFragments copies each slot into the fragment at the same position.
 * A FlagHolder event with enabled set, received while the activity is started, also starts the
 * fetch. onResume selects the tab named by the "first_tab" extra, or the first tab.
 */
package co.draretec.ui.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import co.draretec.MainApplication;
import co.draretec.R;
import co.draretec.model.WalletItem;
import co.draretec.network.DraretecService;
import co.draretec.ui.fragment.MyWalletListFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiClient2;
import com.bumptech.glide.Glide;
import org.greenrobot.eventbus.EventBus;
import unnamed.AdjustHelper;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.FlagHolder;
import unnamed.AuthManager;
import unnamed.SignatureHelper;
import unnamed.HttpClientFactory;
import org.greenrobot.eventbus.Subscribe;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.DraretecPreferences;
import rx.schedulers.Schedulers;

public class MyWallet2Activity extends FragmentActivity {

    /**
     * Fragment i is built with newInstance(i) in onCreate, so list index, tab position and
     * WalletTab ordinal all refer to the same tab.
     */
    private List<MyWalletListFragment> fragments = new ArrayList<>();
    private int tabCount;

    private LoadingDialog progressDialog;

    /**
     * Constant order fixes the tab position, the pager page and the tabItems slot of each tab, and
     * the parse category used in fetchWalletItems (ALL 0 through COUPON 4). Page titles in the
     * adapter come from name(), not from titleRes.
     */
    public enum WalletTab {
        ALL(R.string.wallet_tabbar_all, R.id.list_view_tab_all),
        REWARD(R.string.wallet_tabbar_reward_card, R.id.list_view_tab1),
        PAYPAL(R.string.wallet_tabbar_paypal, R.id.list_view_tab3),
        DONATION(R.string.wallet_tabbar_donation, R.id.list_view_tab_donation),
        COUPON(R.string.wallet_tabbar_coupon, R.id.list_view_tab2);

        WalletTab(int titleRes, int listViewId) {
            this.titleRes = titleRes;
            this.listViewId = listViewId;
        }

        private int titleRes;

        private int listViewId;
    }
    private final static String TAG = Logger.tagFor(MyWalletActivity.class);

    private TabLayout tabLayout;

    public static void emptyHookFirst() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet2);

        // The "first_tab" extra must equal a constant name exactly, including case. For example,
        // "COUPON" selects the COUPON tab, while "coupon" or a missing extra leaves selectedTab
        // null, and onResume then falls back to tab 0.
        Intent intent = getIntent();
        if(null != intent && null != intent.getExtras()) {
            String firstTab = intent.getExtras().getString("first_tab");

            if(null != firstTab) {
                for (int i = 0; i < WalletTab.values().length; i++) {
                    WalletTab t = WalletTab.values()[i];
                    if(firstTab.equals(t.name())) {
                        selectedTab = t;
                    }
                }
            }
        }

        app = MainApplication.getInstance();
        app.addActivity(this);

        tabCount = WalletTab.values().length;
        // One slot per tab, five in all. Each slot stays null until a response is parsed into it,
        // so fragments can receive null before loading ends.
        tabItems = new List[tabCount];
        for (int i=0; i<tabCount; i++) {
            fragments.add(MyWalletListFragment.newInstance(i));
        }

        tabLayout = (TabLayout) findViewById(R.id.my_wallet_tab_layout);
        // Selecting a tab pushes that tab's current slot into its fragment. Data that arrived
        // while another tab was shown is delivered here or by refreshFragments.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTabItems(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        ViewPager pager = (ViewPager) findViewById(R.id.my_wallet_pager);
        pager.setAdapter(new WalletPagerAdapter(getSupportFragmentManager()));

        // Tabs are created from the adapter's count and titles. This must run before the font loop
        // below, which walks the tab views, and before onResume looks tabs up by index.
        tabLayout.setupWithViewPager(pager);

        // set action bar back button(use custom bar)
        ActionBar actionBar = getActionBar();
        // The system icon and title are hidden so only the custom view inflated below shows. Its
        // back arrow finishes the activity.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.draretec_ocean)));

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            actionBar.setElevation(0);
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View customView = inflater.inflate(R.layout.activity_custom_action_bar, null);
        LinearLayout backArrowLayout = (LinearLayout)customView.findViewById(R.id.back_arrow);
        backArrowLayout.setOnClickListener((view) -> { finish(); });
        TextView titleView = (TextView)customView.findViewById(R.id.action_bar_title);
        titleView.setText(getString(R.string.lbl_my_coupons));
        titleView.setTypeface(FontManager.getTertiaryBoldItalic());
        actionBar.setCustomView(customView);
        actionBar.setDisplayShowCustomEnabled(true);
        // On Lollipop and later, the custom view's parent is cast to Toolbar to drop its content
        // insets. Any exception is ignored, which leaves the insets unchanged.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            try {
                Toolbar parent =(Toolbar) customView.getParent();
                parent.setContentInsetsAbsolute(0,0);
            } catch (Exception ignore) {}
        }

        // set font to tab layout
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        // Relies on TabLayout's first child being the strip of tab views. Every TextView directly
        // inside a tab view gets the regular tertiary font.
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(FontManager.getTertiaryRegular());
                }
            }
        }
        // The first load starts here. onActivityResult calls reloadWallet again after a deletion.
        reloadWallet();
        AdjustHelper.trackEvent("3ujbdu");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with unregister in onStop, so onOAuthLoadedEvent only runs
        // between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pushes every slot into its fragment before the selected tab is chosen.
        refreshFragments();
        TabLayout.Tab selectTab;
        // getTabAt(ordinal) works because tabs are created in WalletTab order.
        if(null != selectedTab) {
            selectTab = tabLayout.getTabAt(selectedTab.ordinal());
        } else {
            selectTab = tabLayout.getTabAt(0);
        }
        // select() on a tab that is already selected triggers onTabReselected, which does nothing.
        // The explicit showTabItems call makes sure the shown tab gets its data either way.
        selectTab.select();
        showTabItems(selectTab);
        AdjustHelper.trackEvent("lbybmq");
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Clears Glide's memory cache before teardown. The application's activity list entry is
        // removed after super.onDestroy.
        Glide.get((Context) this).clearMemory();
        super.onDestroy();
        app.removeActivity(this);
    }

    /**
     * Pages are the prebuilt fragments in the fragments list. FragmentPagerAdapter only calls
     * getItem for a position that has no fragment in the manager yet.
     */
    final class WalletPagerAdapter extends FragmentPagerAdapter {

        public WalletPagerAdapter(FragmentManager fragManager) {
            super(fragManager);
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) fragments.get(position);
        }

        /**
         * tabItems.length equals the WalletTab count, so there are five pages.
         */
        @Override
        public int getCount() {
            return tabItems.length;
        }

        /**
         * Turns the constant name into a title by replacing underscores with spaces, for example
         * "DONATION" stays "DONATION".
         */
        @Override
        public CharSequence getPageTitle(int pos) {
            return WalletTab.values()[pos].name().replace("_", " ");
        }
    }

    /**
     * The tab position indexes both the fragment list and the tabItems slot.
     */
    final void showTabItems(TabLayout.Tab tab) {
        fragments.get(tab.getPosition()).setItems(tabItems[tab.getPosition()]);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only for RESULT_OK with an "isDeleted" extra set to true. getBoolean returns
        // false when the key is missing, so no reload happens then.
        if (resultCode == RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                boolean isDeleted = data.getExtras().getBoolean("isDeleted");
                if (isDeleted) {
                    reloadWallet();
                }
            }
        }
    }

    /**
     * Creates a fresh blocking dialog on every call. Without a stored token no request is sent,
     * and the dialog stays up until onOAuthLoadedEvent starts fetchWalletItems, whose callbacks
     * release it.
     */
    private void reloadWallet() {
        progressDialog = new LoadingDialog(MyWallet2Activity.this);
        progressDialog.blockTouches();
        progressDialog.acquire().show();
        if (AuthManager.hasStoredToken()) {
            fetchWalletItems();
        }
    }

    /**
     * Delivered on the main thread, so it can start the fetch and touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOAuthLoadedEvent(FlagHolder event) {
        if (event.enabled) {
            fetchWalletItems();
        }
    }

    private void fetchWalletItems() {

        // The signature sent with each request is encryptAes applied to the same user id.
        String userId = DraretecPreferences.getCashButtonLoggedId();

        MyWallet2Activity _this = this;

        // Two independent requests are sent. Both write the COUPON slot with category 4, so
        // whichever finishes last wins, and each one closes the dialog, also on an error.
        ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken())
                .getUserItem(userId, SignatureHelper.encryptAes(userId))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((body) -> {
                    // A null body leaves every slot as it was, but the fragments are still
                    // refreshed and the dialog released.
                    String result = HttpClientFactory.readBodyString(body);
                    if (null != result) {
                        // The same response body is parsed five times, once per category 0 to 4,
                        // in WalletTab order.
                        _this.tabItems[WalletTab.ALL.ordinal()] = WalletItem.parse(getApplicationContext(), result, 0);
                        _this.tabItems[WalletTab.REWARD.ordinal()] = WalletItem.parse(getApplicationContext(), result, 1);
                        _this.tabItems[WalletTab.PAYPAL.ordinal()] = WalletItem.parse(getApplicationContext(), result, 2);
                        _this.tabItems[WalletTab.DONATION.ordinal()] = WalletItem.parse(getApplicationContext(), result, 3);
                        _this.tabItems[WalletTab.COUPON.ordinal()] = WalletItem.parse(getApplicationContext(), result, 4);
                    }
                    _this.refreshFragments();
                    _this.progressDialog.release();
                }, (e) -> {
                    _this.progressDialog.release();
                });

        // The id is read again from preferences for the coupon request.
        userId = DraretecPreferences.getCashButtonLoggedId();
        ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken())
                .getCoupon(userId, SignatureHelper.encryptAes(userId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((body) -> {
                    String result = HttpClientFactory.readBodyString(body);
                    if (null != result) {
                        // Only the COUPON slot changes here. The other tabs keep whatever the
                        // user-item request stored.
                        _this.tabItems[WalletTab.COUPON.ordinal()] = WalletItem.parse(getApplicationContext(), result, 4);
                    }
                    _this.refreshFragments();
                    _this.progressDialog.release();
                }, (e) -> {
                    _this.progressDialog.release();
                });
    }


    /**
     * Array of item lists indexed by WalletTab ordinal. It is created in onCreate, and a slot is
     * null until its first successful parse.
     */
    private List<WalletItem>[] tabItems;
    private MainApplication app;
    public static void emptyHookSecond() {
    }

    /**
     * Set only in onCreate from the "first_tab" extra. It stays null when no name matches.
     */
    private WalletTab selectedTab;

    private void refreshFragments() {
        // Skipped while the activity is finishing, so late network callbacks do not push data into
        // fragments being torn down.
        if (!isFinishing()) {
            for (int i=0; i<tabCount; i++) {
                fragments.get(i).setItems(tabItems[i]);
            }
        }
    }
}
