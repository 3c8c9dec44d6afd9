/*
 * Shows the user's wallet items split across five tabs, each backed by its own list fragment in a
 * ViewPager. onCreate builds one fragment per WalletTab, links the TabLayout to the pager and
 * calls refresh, which shows a loading dialog and fetches items when an auth token is stored.
 * Without a token, the fetch waits for a FlagHolder event with enabled set. The response is parsed
 * once per category into tabItems, and refreshTabs pushes each list to its fragment. onResume
 * pushes the lists again and selects the tab named by the "first_tab" extra, or the first tab.
 */
package co.draretec.ui.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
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

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AdjustHelper;
import unnamed.ApiClient2;
import unnamed.AuthManager;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.FlagHolder;
import unnamed.FontManager;
import unnamed.DraretecPreferences;
import unnamed.HttpClientFactory;
import com.bumptech.glide.Glide;
import rx.schedulers.Schedulers;
import unnamed.LoadingDialog;
import unnamed.Logger;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.SignatureHelper;

public class MyWalletActivity extends FragmentActivity {
    private static final String TAG = Logger.tagFor(MyWalletActivity.class);

    /**
     * Constant order sets each tab's pager position, its fragment index and its slot in tabItems.
     */
    public enum WalletTab {
        ALL(R.string.my_wallet_tabbar_all, R.id.list_view_tab_all),
        REWARD(R.string.my_wallet_tabbar_reward_card, R.id.list_view_tab1),
        PAYPAL(R.string.my_wallet_tabbar_paypal, R.id.list_view_tab3),
        DONATION(R.string.my_wallet_tabbar_donation, R.id.list_view_tab_donation),
        COUPON(R.string.my_wallet_tabbar_coupon, R.id.list_view_tab2);

        private int idRes;
        private int titleRes;

        private WalletTab(int titleRes, int idRes) {
            this.titleRes = titleRes;
            this.idRes = idRes;
        }
    }
    /**
     * Stays null unless the "first_tab" extra exactly matches a constant name, for example
     * "PAYPAL".
     */
    private WalletTab initialTab;
    private List<MyWalletListFragment> fragments = new ArrayList<>();
    private int tabCount;

    private LoadingDialog loadingDialog;
    private MainApplication application;

    /**
     * Slot i holds the list for the WalletTab with ordinal i and stays null until a response has
     * been parsed.
     */
    private List<WalletItem>[] tabItems;
    private TabLayout tabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet2);

        if (getIntent() != null && getIntent().getExtras() != null) {
            String firstTab = getIntent().getExtras().getString("first_tab");
            if (firstTab != null) {
                // The loop has no break, but constant names are unique, so at most one matches.
                for (int i = 0; i < WalletTab.values().length; i++) {
                    WalletTab tab = WalletTab.values()[i];

                    if (firstTab.equals(tab.name())) {
                        initialTab = tab;
                    }
                }
            }
        }

        application = MainApplication.getInstance();
        application.addActivity(this);

        tabCount = WalletTab.values().length;
        // Sized from the enum so it always matches the fragment count; the generic array is
        // created unchecked.
        tabItems = new List[tabCount];

        for (int i = 0; i < tabCount; i++) {
            // The index passed to each fragment equals the ordinal of its WalletTab.
            fragments.add(MyWalletListFragment.newInstance(i));
        }

        tabLayout = (TabLayout)findViewById(R.id.my_wallet_tab_layout);
        // Pushes the cached list for the newly selected position to its fragment.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectTab(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Do nothing
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Do nothing
            }
        });

        ViewPager pager = (ViewPager)findViewById(R.id.my_wallet_pager);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Builds the tabs from the adapter's page titles, so the font loop below has to run after
        // this call.
        tabLayout.setupWithViewPager(pager);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.draretec_ocean)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Make action bar flat
            actionBar.setElevation(0);
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        View actionBarView = inflater.inflate(R.layout.activity_custom_action_bar, null);
        ((LinearLayout)actionBarView.findViewById(R.id.back_arrow)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView title = (TextView)actionBarView.findViewById(R.id.action_bar_title);
        title.setText(getString(R.string.my_wallet_my_coupons));
        title.setTypeface(FontManager.getTertiaryBoldItalic());

        actionBar.setCustomView(actionBarView);
        actionBar.setDisplayShowCustomEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                ((Toolbar)actionBarView.getParent()).setContentInsetsAbsolute(0, 0);
            } catch (Exception e) {
                // Maybe View(Toolbar) dose not exist
            }
        }

        //======== Apply custom font ========================================//

        ViewGroup tabStrip = (ViewGroup)tabLayout.getChildAt(0);
        // Inside this loop the locals tabLayout and tabCount shadow the fields of the same names;
        // each tab view's TextView children get the tertiary font.
        int childCount = tabStrip.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Tab view group
            ViewGroup tabLayout = (ViewGroup)tabStrip.getChildAt(i);
            int tabCount = tabLayout.getChildCount();
            for (int j = 0; j < tabCount; j++) {
                // Apply font
                View tab = tabLayout.getChildAt(j);
                if (tab instanceof TextView) {
                    ((TextView)tab).setTypeface(FontManager.getTertiaryRegular());
                }
            }
        }

        // Shows the loading dialog and starts the first wallet request when a token is stored.
        refresh();

        // Track event
        AdjustHelper.trackEvent("3ujbdu");
    }

    @Override
    public void onStart() {
        super.onStart();

        // Subscribe to events
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Pushes the cached lists to every fragment before a tab is chosen.
        refreshTabs();

        TabLayout.Tab tab;
        if (this.initialTab != null) {
            // initialTab is kept, so every resume goes back to the tab from the extra rather than
            // the last one viewed.
            tab = this.tabLayout.getTabAt(this.initialTab.ordinal());
        } else {
            // Initially selected tab
            tab = this.tabLayout.getTabAt(0);
        }
        // select() on an already selected tab only triggers onTabReselected, which does nothing,
        // so selectTab is called directly to push that tab's list.
        tab.select();
        // To force refresh
        selectTab(tab);

        // Track event
        AdjustHelper.trackEvent("lbybmq");
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Clears Glide's memory cache before the activity is torn down.
        Glide.get((Context) this).clearMemory();

        super.onDestroy();

        application.removeActivity(this);
    }

    private void selectTab(TabLayout.Tab tab) {
        // The tab position is used as the index into both the fragments list and tabItems.
        fragments.get(tab.getPosition()).setItems(tabItems[tab.getPosition()]);
    }

    final class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Equals tabCount, one page per WalletTab.
            return tabItems.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is the constant's name with underscores turned into spaces, for example
            // "REWARD".
            return WalletTab.values()[position].name().replace("_", " ");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads the wallet only when the returned intent carries isDeleted set to true.
        if(resultCode == RESULT_OK) {
            if (data!=null && data.getExtras() != null && data.getExtras().getBoolean("isDeleted")) {
                refresh();
            }
        }

    }

    private void refresh() {
        // A new dialog on each refresh; parseWalletBody or onRequestError releases it.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.blockTouches();
        loadingDialog.acquire().show();

        // Without a stored token the dialog stays up until onOAuthLoadedEvent starts the request
        // whose callbacks release it.
        if (AuthManager.hasStoredToken()) {
            requestWalletItems();
        }
    }

    private void requestWalletItems() {
        String loggedId = DraretecPreferences.getCashButtonLoggedId();
        // Sends the logged id together with its SignatureHelper.encryptAes form, on the IO
        // scheduler, with both callbacks on the main thread.
        ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken()).getUserItem(loggedId, SignatureHelper.encryptAes(loggedId)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::parseWalletBody, this::onRequestError);
    }

    private void parseWalletBody(ResponseBody body) {
        String bodyString = HttpClientFactory.readBodyString(body);
        // A null body string leaves the previous lists in place; the tabs are still refreshed and
        // the dialog released.
        if (bodyString != null) {
            // Each parse call takes a category index from 0 to 4 that matches the constant's
            // ordinal.
            tabItems[WalletTab.ALL.ordinal()] = WalletItem.parse(getApplicationContext(), bodyString, 0);
            tabItems[WalletTab.REWARD.ordinal()] = WalletItem.parse(getApplicationContext(), bodyString, 1);
            tabItems[WalletTab.PAYPAL.ordinal()] = WalletItem.parse(getApplicationContext(), bodyString, 2);
            tabItems[WalletTab.DONATION.ordinal()] = WalletItem.parse(getApplicationContext(), bodyString, 3);
            tabItems[WalletTab.COUPON.ordinal()] = WalletItem.parse(getApplicationContext(), bodyString, 4);
        }

        refreshTabs();

        loadingDialog.release();
    }

    private void onRequestError(Throwable t) {
        Log.w(TAG, "Wallet request failed", t);

        // On error the previously loaded lists, or nulls, are pushed again so the fragments stay
        // consistent.
        refreshTabs();

        loadingDialog.release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOAuthLoadedEvent(FlagHolder holder) {
        // Only an enabled flag starts a request; events are received only between onStart and
        // onStop.
        if (holder.enabled) {
            requestWalletItems();
        }
    }

    private void refreshTabs() {
        // Skips pushing lists to fragments once the activity is finishing.
        if (isFinishing()) {
            return;
        }

        for (int i = 0; i < tabCount; i++) {
            fragments.get(i).setItems(tabItems[i]);
        }
    }
}
