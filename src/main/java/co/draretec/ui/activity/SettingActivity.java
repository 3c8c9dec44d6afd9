/*
 * Shows the settings screen as a sectioned list with app toggles, referral links, help links and a
 * logout row under a version header. onCreate builds the list, a spacer footer and a custom action
 * bar. onResume re-reads the lockscreen and notification flags from DraretecPreferences, rebinds
 * the rows and starts a geolocation request that onPause cancels. SettingListAdapter binds each
 * row from its section and row index and wires switches and temperature radios that write straight
 * back to preferences, while row taps go to SettingItemClickListener. The activity registers with
 * MainApplication in onCreate and unregisters in onDestroy.
 */
package co.draretec.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import co.draretec.MainApplication;
import co.draretec.R;
import co.draretec.model.geolocation.GeoLocation;
import co.draretec.network.DraretecService;

import com.braroto.lockscreen.NBTLockScreenService;

import kr.co.quanoren.mb.barista.ui.view.BNListView;

import rx.Subscription;
import rx.functions.Action1;
import unnamed.AdjustHelper;
import unnamed.AnalyticsHelper;
import unnamed.ApiClient2;
import unnamed.DraretecPreferences;
import unnamed.AuthManager;
import unnamed.BuildFlags;
import unnamed.DisplayUtils;
import unnamed.FontManager;
import rx.schedulers.Schedulers;
import unnamed.ItemClickEvent;
import unnamed.Logger6;
import unnamed.LocationOverlay;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.SectionedListAdapter;
import unnamed.ShareUtils;
import unnamed.Version;

public class SettingActivity extends Activity {

    /**
     * Stored temperature unit codes passed to DraretecPreferences. Any stored value other than
     * tempUnitFahrenheit shows the Celsius radio as checked.
     */
    private static int tempUnitCelsius = 1;

    private static int tempUnitFahrenheit = 0;

    /**
     * Application singleton used for activity registration here, and by SettingItemClickListener
     * to open the store page and to log out.
     */
    MainApplication app;

    private BNListView listView;
    private SettingListAdapter adapter;
    /**
     * Toggle states cached for binding the switch rows. They are re-read from DraretecPreferences in
     * onResume and written back by the switch listeners.
     */
    private boolean lockscreenEnabled = false;
    private boolean alarmNotifyEnabled = false;
    private View rootView;
    /**
     * Filled by loadCountry as the ISO code followed by the English name in parentheses; it stays
     * null until a location arrives.
     */
    private String countryName;
    /**
     * Kept so onPause can cancel the request that each onResume starts; reset to null after
     * cancelling.
     */
    private Subscription geoSubscription;

    static final String logTag = Logger6.tagFor(SettingActivity.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_settings);

        super.onCreate(savedInstanceState);
        this.app = MainApplication.getInstance();
        app.addActivity(this);

        // Views are looked up from the window's root decor view, so the list is found wherever the
        // inflated layout places it.
        this.rootView = getWindow().getDecorView().getRootView();
        rootView.setBackgroundColor(ContextCompat.getColor(this, R.color.GLY_6));

        listView = (BNListView)rootView.findViewById(R.id.listView);

        // An empty LinearLayout with a minimum height of 24 dp, added as a list footer, leaves
        // blank space below the logout row.
        LinearLayout footer = new LinearLayout(this);
        int footerRise = DisplayUtils.dpToPixels(24);
        footer.setMinimumHeight(footerRise);
        listView.addFooterView(footer);

        adapter = new SettingListAdapter(this);
        listView.setAdapter(adapter);
        listView.setChoiceMode(BNListView.CHOICE_MODE_SINGLE);
        // Row taps reach SettingItemClickListener through the adapter's clickListener field, which
        // passes the section and row of each tap.
        adapter.clickListener = new SettingItemClickListener(this);

        // The default home icon and title are hidden because the custom view set below supplies
        // its own back arrow and title.
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayShowTitleEnabled(false);
        LayoutInflater inflator = LayoutInflater.from(this);
        getActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this,R.color.draretec_ocean)));

        // setElevation exists only from Lollipop (API 21) on; a zero elevation removes the shadow
        // between the action bar and the list.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getActionBar().setElevation(0);
        }
        View v = inflator.inflate(R.layout.activity_custom_action_bar, null);
        LinearLayout backArrow = (LinearLayout) v.findViewById(R.id.back_arrow);
        // The back arrow only finishes this activity, the same as leaving the screen.
        backArrow.setOnClickListener(this::onBackClicked);

        TextView actionbarTitle = (TextView)v.findViewById(R.id.action_bar_title);
        actionbarTitle.setText(getString(R.string.setting_title));
        actionbarTitle.setTypeface(FontManager.getTertiaryBoldItalic());
        getActionBar().setCustomView(v);
        getActionBar().setDisplayShowCustomEnabled(true);
        // On Lollipop and later the parent of the custom view is cast to Toolbar so its content
        // insets can be zeroed, letting the custom view start at the left edge.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
           try {
               ((Toolbar) v.getParent()).setContentInsetsAbsolute(0,0);
           }
           catch(Exception e) {
               // the custom view is not hosted in a Toolbar; keep the default insets
           }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both flags are re-read on every resume, so the switches show the stored values even if
        // they changed while this screen was in the background.
        this.lockscreenEnabled = DraretecPreferences.isLockScreenEnabled();
        this.alarmNotifyEnabled = DraretecPreferences.isNotificationEnabled();

        // Rebinding the rows applies the freshly read flags to the switch rows.
        adapter.notifyChangedSafely();
        AdjustHelper.trackEvent("qbpua5");

        // The request carries the stored auth token, runs on the io scheduler and delivers on the
        // main thread. Both callbacks get a null handler, so a result only updates countryName and
        // an error is dropped.
        geoSubscription = ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken())
            .getGeoLocation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> loadCountry(null, l), e -> reportLocationError(null,e));
    }

    @Override
    public void onPause() {
        // Cancelling here stops the callback from running while the activity is paused; the next
        // onResume starts a fresh request.
        if (geoSubscription != null) {
            geoSubscription.unsubscribe();
            geoSubscription = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate so the application no longer tracks this activity.
        this.app.removeActivity(this);
    }

    /**
     * Builds countryName from the location's country, e.g. ISO code "US" and English name "United
     * States" give "US (United States)". The handler, when given, receives that text, or null when
     * geolocation is null, in which case countryName keeps its previous value.
     */
    private void loadCountry(Action1<String> completeHandler, GeoLocation geolocation) {
        if(geolocation!=null) {
            this.countryName = geolocation.getCountry().getIsoCode() + " (" +  geolocation.getCountry().getNames().getEn() +")";
            if(completeHandler!=null) {
                completeHandler.call(this.countryName);
            }
        }
        else if(completeHandler!=null) {
            completeHandler.call(null);
        }
    }

    /**
     * The error itself is ignored; a given handler gets null, the same signal loadCountry sends
     * when no location came back.
     */
    private static void reportLocationError(Action1<String> completeHandler, Throwable error) {
       if(completeHandler!=null) {
           completeHandler.call(null);
       }
    }

    private void onBackClicked(View view) {
       finish();
    }

    /**
     * Maps each (section, row) index to a settings row: four sections holding 4, 2, 5 and 1 rows,
     * each section topped by a header view.
     */
    final class SettingListAdapter extends SectionedListAdapter<Void> {
        @Override
        public final int getSectionCount() {
            return 4;
        }

        @Override
        public final int getItemCount(int section) {
            // Sections outside 0 to 3 report no rows.
            if(section==0) return 4;
            if(section==1) return 2;
            if(section==2) return 5;
            if(section==3) return 1;
            return 0;
        }

        public SettingListAdapter(Context context) {
            // Every row is inflated from list_item_settings, available to getItemView as
            // layoutResId.
            super(context, R.layout.list_item_settings);
        }

        @Override
        public final View getItemView(ItemClickEvent indexPath, View view, ViewGroup parent) {
            View ret;
            SectionViewHolder holder;
            // Header views are inflated from the same layout but carry no tag, so an untagged view
            // is never reused as a row and a new one is inflated.
            if (view == null || view.getTag() == null) {
                ret = inflater.inflate(layoutResId, parent, false);
                holder = new SectionViewHolder();
                holder.headerView = ret.findViewById(R.id.view_image);
                holder.footerView = ret.findViewById(R.id.view_accesory);
                holder.contentView = ret.findViewById(R.id.cell_content);
                holder.titleText = (TextView)ret.findViewById(R.id.lbl_text);
                ret.setTag(holder);
            }
            else {
                ret = view;
                // A recycled row drops its old accessory, so a switch or arrow from its previous
                // position does not stay beside the new title.
                holder = (SectionViewHolder)view.getTag();
                ((RelativeLayout)holder.footerView).removeAllViews();
            }
            // These defaults are reapplied on every bind because the logout row overrides
            // background, text color, gravity, size and typeface, and a recycled view would
            // otherwise carry that styling into a normal row.
            ret.setBackground(ContextCompat.getDrawable(SettingActivity.this, R.drawable.list_selector_default));
            holder.titleText.setTextColor(ContextCompat.getColor(SettingActivity.this, R.color.draretec_gray1));
            holder.titleText.setGravity(Gravity.LEFT);
            holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            holder.titleText.setTypeface(FontManager.getTertiaryItalic());
            holder.titleText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);

            // Stays null for a row index with no case below, leaving the accessory container
            // empty.
            View footerView = null;
            switch(indexPath.section) {
                case 0:
                    switch(indexPath.row) {
                        case 0: // my account
                            holder.titleText.setText(R.string.setting_account);
                            ImageView iv1 = new ImageView(context);
                            iv1.setImageResource(R.drawable.img_arrow_next);
                            footerView = iv1;
                            break;
                        case 1: // lockscreen enable
                            holder.titleText.setText(R.string.setting_cashslide_enable);
                            // Padding is cleared and the container made non-focusable so a
                            // focusable child does not stop the list row itself from receiving
                            // clicks.
                            View switchContainer1 = inflater.inflate(R.layout.list_item_settings_switch, parent, false);
                            switchContainer1.setPadding(0, 0, 0, 0);
                            switchContainer1.setFocusable(false);
                            SwitchCompat cycleSwitch = (SwitchCompat)switchContainer1.findViewById(R.id.switch_item);
                            // setChecked runs before the listener is attached, so showing the
                            // stored state never triggers onLockscreenToggled.
                            cycleSwitch.setChecked(SettingActivity.this.lockscreenEnabled);
                            cycleSwitch.setOnCheckedChangeListener((v , on)-> this.onLockscreenToggled(v,on));
                            footerView = switchContainer1;
                            break;
                        case 2: // alarm notify enable
                            holder.titleText.setText(R.string.setting_alarm_notify_enable);
                            View switchContainer2 = inflater.inflate(R.layout.list_item_settings_switch, parent, false);
                            switchContainer2.setPadding(0, 0, 0, 0);
                            switchContainer2.setFocusable(false);
                            SwitchCompat notifySwitch = (SwitchCompat)switchContainer2.findViewById(R.id.switch_item);
                            // As with the lockscreen switch, the checked state is set before the
                            // listener so binding does not write the preference back.
                            notifySwitch.setChecked(SettingActivity.this.alarmNotifyEnabled);
                            notifySwitch.setOnCheckedChangeListener((v, on)-> this.onAlarmNotifyToggled(v, on));
                            footerView = switchContainer2;
                            break;
                        case 3: // temperature unit
                            holder.titleText.setText(R.string.setting_temperature_unit);
                            View switchContainer3 = inflater.inflate(R.layout.list_item_settings_temp_unit, parent, false);
                            RadioButton fahrenheit = (RadioButton)switchContainer3.findViewById(R.id.radio_fahrenheit);
                            RadioButton celsius = (RadioButton)switchContainer3.findViewById(R.id.radio_celsius);
                            // Each radio gets its own handler, though both handlers branch on the
                            // view id and so handle either radio the same way.
                            fahrenheit.setOnClickListener(this::onFahrenheitClicked);
                            celsius.setOnClickListener(this::onCelsiusClicked);
                            if(DraretecPreferences.getTemperatureUnit()==tempUnitFahrenheit) {
                                fahrenheit.setChecked(true);
                            }
                            else {
                                celsius.setChecked(true);
                            }
                            footerView = switchContainer3;
                            break;
                    }
                    break;
                case 1:
                    switch (indexPath.row) {
                        case 0:
                            // Referral rows show a title and a forward arrow; their taps are
                            // handled in SettingItemClickListener.
                            holder.titleText.setText(SettingActivity.this.getString(R.string.redeem_title_referral));
                            ImageView iv2 = new ImageView(context);
                            iv2.setImageDrawable(ContextCompat.getDrawable(SettingActivity.this, R.drawable.img_arrow_next));
                            footerView = iv2;
                            break;
                        case 1:
                            holder.titleText.setText(SettingActivity.this.getString(R.string.invite_friend_activity_title));
                            ImageView iv3 = new ImageView(context);
                            iv3.setImageDrawable(ContextCompat.getDrawable(SettingActivity.this, R.drawable.img_arrow_next));
                            footerView = iv3;
                            break;
                    }
                    break;

                case 2:
                    switch(indexPath.row) {
                        case 0: // tutorial
                            holder.titleText.setText(R.string.setting_tutorial);
                            ImageView iv1 = new ImageView(context);
                            holder.titleText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                            iv1.setImageDrawable(ContextCompat.getDrawable(SettingActivity.this, R.drawable.img_arrow_next));
                            footerView = iv1;
                            break;
                        case 1: // FAQ
                            holder.titleText.setText(R.string.setting_faq);
                            ImageView iv2 = new ImageView(context);
                            holder.titleText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                            iv2.setImageDrawable(ContextCompat.getDrawable(SettingActivity.this, R.drawable.img_arrow_next));
                            footerView = iv2;
                            break;
                        case 2: // rate the app
                            holder.titleText.setText(R.string.setting_rate_draretec);
                            // The title is narrowed to its text width so the five-star drawable on
                            // its right sits next to the words, 5 dp away, instead of at the far
                            // edge.
                            ViewGroup.LayoutParams params = holder.titleText.getLayoutParams();
                            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            holder.titleText.setLayoutParams(params);
                            holder.titleText.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.img_fivestars, 0);
                            holder.titleText.setCompoundDrawablePadding(DisplayUtils.dpToPixels(5));
                            ImageView iv3 = new ImageView(context);
                            iv3.setImageDrawable(ContextCompat.getDrawable(SettingActivity.this, R.drawable.img_arrow_next));
                            footerView = iv3;
                            break;
                        case 3: // info
                            holder.titleText.setText(R.string.setting_company_info);
                            ImageView iv4 = new ImageView(context);
                            holder.titleText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                            iv4.setImageDrawable(ContextCompat.getDrawable(SettingActivity.this, R.drawable.img_arrow_next));
                            footerView = iv4;
                            break;
                    }
                    break;
                case 3:
                    switch (indexPath.row) {
                        // The logout row is styled as a button: centered white 17 sp text on a
                        // gray background, a fixed 48 dp height and an empty image view as its
                        // accessory.
                        case 0: {
                            holder.titleText.setText(R.string.setting_logout);
                            holder.titleText.setTextColor(ContextCompat.getColor(SettingActivity.this, R.color.white));
                            holder.titleText.setGravity(Gravity.CENTER);
                            holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                            holder.titleText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                            holder.titleText.setTypeface(FontManager.getTertiaryRegular());
                            ret.setBackground(ContextCompat.getDrawable(SettingActivity.this, R.drawable.btn_bg_gray));
                            ImageView iv5 = new ImageView(context);
                            footerView = iv5;
                            ret.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPixels(48)));
                            break;
                        }
                    }
                    break;
            }
            // holder.footerView is the view_accesory container and is cast to RelativeLayout to
            // take the accessory.
            if(footerView!=null) {
                ((RelativeLayout) holder.footerView).addView(footerView);
            }
            return ret;
        }

        /**
         * Persists the new value first, then starts or stops the lock screen service's foreground
         * mode to match. Each direction tracks its own event and logs an analytics event naming
         * the user as the source of the change, and the user property records the current on or
         * off state.
         */
        private void onLockscreenToggled(CompoundButton view, boolean isChecked) {
            lockscreenEnabled = isChecked;
            DraretecPreferences.setLockScreenEnabled(lockscreenEnabled);
            if(lockscreenEnabled == true) {
                NBTLockScreenService.setForeground(SettingActivity.this,Boolean.TRUE);
                AdjustHelper.trackEvent("ao11ly");
                AnalyticsHelper.logEvent("Lockscreen On", new Pair("Lockscreen on/off", "On"), new Pair("Lockscreen on/off changed by", "User"));
                AnalyticsHelper.setUserProperties(new Pair("Lockscreen on/off", "On"));
            }
            else {
                NBTLockScreenService.setForeground(SettingActivity.this,Boolean.FALSE);
                AdjustHelper.trackEvent("3t8xem");
                AnalyticsHelper.logEvent("Lockscreen Off", new Pair("Lockscreen on/off", "Off"), new Pair("Lockscreen on/off changed by", "User"));
                AnalyticsHelper.setUserProperties(new Pair("Lockscreen on/off", "Off"));
            }
        }

        /**
         * Persists the notification flag and tracks a separate event for switching it on or off;
         * nothing else reacts here.
         */
        private void onAlarmNotifyToggled(CompoundButton view, boolean isChecked) {
            alarmNotifyEnabled = isChecked;
            DraretecPreferences.setNotificationEnabled(alarmNotifyEnabled);
            if(alarmNotifyEnabled==true) {
                AdjustHelper.trackEvent("u8zgn0");
            }
            else {
                AdjustHelper.trackEvent("ogjbwd");
            }
        }

        /**
         * Branches on the clicked view's id, so it stores Fahrenheit or Celsius depending on which
         * radio was tapped. Only a checked radio writes, and the weather last-updated time is set
         * to -1 together with the unit every time.
         */
        private void onFahrenheitClicked(View view) {

            boolean checked = ((RadioButton) view).isChecked();

            // Check which radio button was clicked
            switch(view.getId()) {
                case R.id.radio_fahrenheit:
                    if (checked) {
                        DraretecPreferences.setTemperatureUnit(tempUnitFahrenheit);
                        DraretecPreferences.setWeatherLastUpdatedTime(-1);
                    }
                    break;
                case R.id.radio_celsius:
                    if (checked) {
                        DraretecPreferences.setTemperatureUnit(tempUnitCelsius);
                        DraretecPreferences.setWeatherLastUpdatedTime(-1);
                    }
                    break;
            }
        }

        /**
         * Same body as onFahrenheitClicked; either one stores the unit matching the id of the
         * radio passed in.
         */
        private void onCelsiusClicked(View view) {
            boolean checked = ((RadioButton) view).isChecked();

            // Check which radio button was clicked
            switch(view.getId()) {
                case R.id.radio_fahrenheit:
                    if (checked) {
                        DraretecPreferences.setTemperatureUnit(tempUnitFahrenheit);
                        DraretecPreferences.setWeatherLastUpdatedTime(-1);
                    }
                    break;
                case R.id.radio_celsius:
                    if (checked) {
                        DraretecPreferences.setTemperatureUnit(tempUnitCelsius);
                        DraretecPreferences.setWeatherLastUpdatedTime(-1);
                    }
                    break;
            }
        }

        @Override
        public final View getSectionHeaderView(int section, ViewGroup parent) {
            View root = inflater.inflate(R.layout.list_item_settings, parent, false);
            root.setBackgroundColor(ContextCompat.getColor(SettingActivity.this, R.color.draretec_gray6));
            TextView headerText = (TextView)root.findViewById(R.id.lbl_text);
            TextViewCompat.setTextAppearance(headerText, R.style.csld_section_header_title);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPixels(53));
            headerText.setTypeface(FontManager.getTertiaryRegular());
            if(section==0) {
                layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPixels(45));
                headerText.setText(R.string.setting_app_setting);
                LinearLayout.LayoutParams textparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                textparam.gravity=Gravity.BOTTOM;
                textparam.bottomMargin = DisplayUtils.dpToPixels(4);
                headerText.setLayoutParams(textparam);

            }
            else if(section ==1) {
                headerText.setText(R.string.setting_referral);
                LinearLayout.LayoutParams textparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textparam.gravity=Gravity.BOTTOM;
                textparam.bottomMargin = DisplayUtils.dpToPixels(4);
                headerText.setLayoutParams(textparam);
            }
            else if(section == 2) {
                headerText.setText(R.string.setting_help);
                LinearLayout.LayoutParams textparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textparam.gravity=Gravity.BOTTOM;
                textparam.bottomMargin = DisplayUtils.dpToPixels(4);
                headerText.setLayoutParams(textparam);
            }
            else if(section == 3) {
                layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPixels(114));
                // When no version info comes back, the section 3 header stays blank at its 114 dp
                // height.
                Version version = ShareUtils.getAppVersionInfo(true);
                if(version!=null) {
                    String text = "Version " + version.toString();
                    headerText.setText(text);
                    headerText.setTypeface(FontManager.getTertiaryRegular());
                    headerText.setGravity(Gravity.CENTER);
                    // Only in debug builds does a long press on the version text toggle location
                    // logging.
                    if(BuildFlags.debugBuild) {
                        headerText.setOnLongClickListener(this::onVersionLongClick);
                    }
                }
            }
            root.setLayoutParams(layoutParams);
            return root;
        }

        /**
         * Returning true consumes the long press, so no regular click follows it.
         */
        private boolean onVersionLongClick(View view) {
            LocationOverlay.toggleLogging(context);
            return true;
        }
    }
}
