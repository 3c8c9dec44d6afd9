/*
 * Shows redeemable products in a list that a horizontal bar of three tabs filters, with a
 * disclaimer row always placed last. The product list is fetched once into a static cache shared
 * by every instance, either from initData when a token is already stored or when a FlagHolder
 * event arrives on the EventBus. refresh then filters that cache by the category of the tab whose
 * view is held in selectedTab and hands the result to ProductAdapter, which draws every entry but
 * the last as a product row. The view is inflated once and reused, since setRetainInstance keeps
 * the instance alive across activity recreation. Long-pressing the arrow buttons keeps
 * ScrollRunnable reposting itself until the finger lifts.
 */
package co.draretec.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.draretec.MainApplication;
import co.draretec.R;
import co.draretec.model.RedeemProduct;
import co.draretec.model.WalletItem;
import co.draretec.network.DraretecService;
import co.draretec.ui.activity.DefaultActivity;

import java.util.ArrayList;
import java.util.List;

import kr.co.quanoren.mb.barista.app.BNFragment;
import kr.co.quanoren.mb.barista.app.BNFragmentActivity;
import kr.co.quanoren.mb.barista.ui.view.BNHorizontalScrollView;
import kr.co.quanoren.mb.barista.ui.view.BNListView;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ItemClickEvent;
import unnamed.AdjustHelper;
import unnamed.ApiHelper;
import unnamed.AuthManager;
import unnamed.ListAdapter;
import unnamed.DeviceUtils;
import unnamed.DisplayInfo;
import unnamed.ErrorHandler;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.Logger6;
import unnamed.FlagHolder;
import unnamed.ApiClient2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Subscription;

@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
public class RedeemFragment extends BNFragment {
    private static final String TAG = Logger6.tagFor(RedeemFragment.class);

    // loadProducts requests the list only while this is null, and onto this field the response is
    // written; once set, later instances and later calls reuse it without any network request.
    private static List<RedeemProduct> products = null;
    private static List<WalletItem> walletItems = null;
    private BNFragmentActivity activity;
    private BNHorizontalScrollView scroller;
    private ProductAdapter adapter;
    private LoadingDialog progressDialog;
    private Subscription productSubscription;

    // Delay in milliseconds between scroll steps of 5 px in ScrollRunnable, so a held button moves
    // the tab bar about 5 px every 10 ms.
    private final long scrollDelay = 10;
    private BNListView listView;
    private View noDataLineView;
    private View noDataView;
    private ImageButton leftScrollButton;
    private ImageButton rightScrollButton;

    // Declaration order sets the order of the tab bar, and the first constant is the tab selected
    // when the views are built.
    public enum Tab {
        //@formatter:off
        REWARD_CARD(R.string.lbl_reward_card, R.drawable.sub_tabitem_gift_card),
        TRANSFER_WITH_PAYPAL(R.string.lbl_transfer_with_paypal, R.drawable.sub_tabitem_paypal),
        DONATION(R.string.lbl_donation, R.drawable.sub_tabitem_donation);
        //@formatter:on

        int labelRes;
        int iconRes;

        Tab(int labelRes, int iconRes) {
            this.labelRes = labelRes;
            this.iconRes = iconRes;
        }

        public static int count() {
            return Tab.values().length;
        }

        /**
         * Indexes values() directly, so an index outside 0 to count() - 1 throws
         * ArrayIndexOutOfBoundsException.
         */
        public static Tab fromIndex(int index) {
            return Tab.values()[index];
        }
    }

    // Holds the inflated tab views in Tab order; used both for the total bar width and for
    // attaching the click listeners.
    private List<View> tabViews = new ArrayList<>();
    // Null until the first selectTab call; its tag is the Tab that refresh, the item click
    // listener and getView switch on, so they all need it set.
    private View selectedTab = null;
    private View tabBar;
    // These flags are set by a long press and cleared on ACTION_UP or ACTION_CANCEL;
    // ScrollRunnable keeps reposting only while one of them is true.
    private boolean scrollingRight = false;
    private boolean scrollingLeft = false;
    private MainApplication app;
    private Resources resources;
    private View rootView;
    // A no-argument Handler is bound to the looper of the thread that constructs the fragment,
    // which is where ScrollRunnable runs.
    Handler handler = new Handler();

    /**
     * @brief 해당 프래그먼트의 객체를 만든다.
     */
    public RedeemFragment() {
        // Do nothing.
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is nowhere to attach the view, so no view is created or cached.
        if (container == null) {
            return null;
        }

        // The inflated view is cached in rootView, so a later call returns the same view tree with
        // its tabs and adapter already set up.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_redeem, container, false);

            //
            // 프래그먼트 속성을 초기화한다.
            // A. 프래그먼트 액티비티를 가져온다.
            // B. 프래그먼트 리소스를 가져온다.
            //
            {
                activity = (BNFragmentActivity) getActivity();
                app = (MainApplication) activity.getApplication();
                resources = app.getResources();
            }

            initialize();
        } else {
            // Only reached on a repeat call, where resources are already set from the first call.
            // The activity may have been recreated, so it is taken again.
            activity = (BNFragmentActivity) getActivity();
            // A view can have only one parent; detaching it from the old one first avoids the
            // IllegalStateException that adding it to the new container would throw.
            ViewGroup parent = (ViewGroup) rootView.getParent();

            if (parent != null && parent != container) {
                parent.removeView(rootView);
            }
        }


        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Keeps this instance across configuration changes, which is why onCreateView can return
        // the cached rootView.
        setRetainInstance(true);
        // Creates a fresh loading dialog on each call and starts the fetch when a token is already
        // stored.
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registration here is paired with unregistration in onStop; registering an already
        // registered subscriber makes EventBus throw, so the two calls must stay balanced.
        EventBus.getDefault().register(this);

        // Re-renders from the static cache on every start; it reads activity and selectedTab, so
        // both must already be set.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sends a tracking event each time the screen resumes.
        AdjustHelper.trackEvent("lbybmq");
    }

    /**
     * @brief 프래그먼트 화면이 비활성화될 때 수행할 명령어를 정의한다.
     */
    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unsubscribing stops the success or error callbacks from running against the dialog and
        // views after the fragment is gone.
        if (productSubscription != null) {
            productSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public final void initialize() {
        super.initialize();

        // Font setup needs the inflated view, so nothing happens before rootView exists.
        if (rootView == null) {
            return;
        }

        FontManager.applyMainFonts((ViewGroup) rootView);
    }

    @Override
    public final void initViews() {
        //
        // 화면을 구성하고 있는 뷰의 속성을 설정한다.
        //
        // #1. 루트 뷰 속성을 설정한다.
        // #2. 탭 바를 추가한다.
        {
            // #1.
            rootView.setBackgroundColor(resources.getColor(R.color.GLY_6));

            // #2.
            tabBar = rootView.findViewById(R.id.detailTabBar);
            for (int i = 0; i < Tab.count(); i++) {
                Tab tab = Tab.fromIndex(i);
                // Inflated with a null root, so the layout_ attributes on the item's root are not
                // applied; the LinearLayout gives it default params when it is added.
                View view = activity.getLayoutInflater().inflate(R.layout.view_sub_tabitem_redeem, null);
                // The tag carries the Tab, which is how selectTab and refresh learn which tab a
                // view stands for.
                view.setTag(tab);

                ImageView imageView = (ImageView) view.findViewById(R.id.view_image);
                imageView.setImageResource(tab.iconRes);

                TextView textView = (TextView) view.findViewById(R.id.lbl_title);
                textView.setText(tab.labelRes);

                tabViews.add(view);

                LinearLayout layout = (LinearLayout) tabBar;
                layout.addView(view);

                // Selects the first tab so that selectedTab is never null once the views are
                // built.
                if (i == 0) {
                    selectTab(view);
                }
            }

            // #3.
            scroller = (BNHorizontalScrollView) rootView.findViewById(R.id.scroller);
            if (DeviceUtils.supportsOverScroll()) {
                scroller.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }

            leftScrollButton = (ImageButton) rootView.findViewById(R.id.leftScrollButton);
            rightScrollButton = (ImageButton) rootView.findViewById(R.id.rightScrollButton);

            DisplayInfo rtInfo = app.getDisplayInfo();
            // Estimates the bar width from the tab count times the item dimension; for example 3
            // tabs of 400 px give 1200 px, wider than a 1080 px screen, so the right button stays
            // visible. The left button starts hidden because scrolling starts at offset 0.
            float tabBarTotalWidth = tabViews.size() * getResources().getDimension(R.dimen.store_sub_tabitem_size);
            leftScrollButton.setVisibility(View.GONE);
            if (tabBarTotalWidth <= rtInfo.width) {
                rightScrollButton.setVisibility(View.GONE);
            }
        }

        // #1.
        noDataView = rootView.findViewById(R.id.view_no_data);
        noDataLineView = rootView.findViewById(R.id.view_no_data_line);

        // #2.
        {
            //
            // #2-1. 리스트뷰를 얻는다.
            // #2-2. 마지막 아이템을 지정하기 위한 프레임 레이아웃을 생성한다.
            // #2-3. 리스트뷰의 푸터뷰로 #2-2에서 생성한 프레임 레이아웃을 지정한다.
            // #2-4. 리스트뷰에 어댑터를 설정한다.
            // #2-5. 리스트뷰 상태를 설정한다.
            // #2-6. 지원되는 경우 오버스크롤을 비활성화한다.
            //
            listView = (BNListView) rootView.findViewById(R.id.listView);

            // A 1 px tall footer tinted GLY_5 draws a line below the last row; as a footer it
            // takes the list position just after the adapter's items.
            FrameLayout footerView = new FrameLayout(activity);
            footerView.setMinimumHeight(1);
            footerView.setBackgroundResource(R.color.GLY_5);
            listView.addFooterView(footerView);

            adapter = new ProductAdapter(activity);
            listView.setAdapter(adapter);
            listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

            if (DeviceUtils.supportsOverScroll()) {
                listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
        }
    }

    @Override
    public final void initEvents() {
        //
        // 화면에 액션 리스너를 설정한다.
        //
        // #1. 수평 탭 스크롤러를 설정한다.
        // #2. 탭 아이템별로 액션 리스너를 설정한다.
        // #3. 리스트 아이템 클릭 리스너를 설정한다.
        {
            // #1.
            scroller.setOnScrollViewListener(new BNHorizontalScrollView.OnScrollViewListener() {
                @Override
                public void onScrollChanged(int cumulativeDx) {
                    DisplayInfo rtInfo = app.getDisplayInfo();

                    // cumulativeDx is the horizontal offset. At 0 only the left button is hidden.
                    // When the remaining width fits the screen, only the right button is hidden;
                    // for example, a 1500 px bar at dx 420 leaves 1080 px on a 1080 px screen.
                    // The other button is shown when scrolling in its direction is possible.
                    if (cumulativeDx == 0) {
                        leftScrollButton.setVisibility(View.GONE);
                        rightScrollButton.setVisibility(tabBar.getWidth() > rtInfo.width ? View.VISIBLE : View.GONE);
                    }
                    else if (tabBar.getWidth() - cumulativeDx <= rtInfo.width) {
                        rightScrollButton.setVisibility(View.GONE);
                        leftScrollButton.setVisibility(View.VISIBLE);
                    }
                    else {
                        leftScrollButton.setVisibility(View.VISIBLE);
                        rightScrollButton.setVisibility(View.VISIBLE);
                    }
                }
            });
            // A long press starts continuous scrolling by setting the flag and posting the first
            // ScrollRunnable step.
            leftScrollButton.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    scrollingLeft = true;
                    handler.post(new ScrollRunnable());
                    return false;
                }
            });
            // Returning false lets the button keep handling its own press and long press; this
            // listener only watches for the finger lifting to stop the scrolling.
            leftScrollButton.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        scrollingLeft = false;
                    }
                    return false;
                }
            });
            rightScrollButton.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    scrollingRight = true;
                    handler.post(new ScrollRunnable());
                    return false;
                }
            });
            rightScrollButton.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        scrollingRight = false;
                    }
                    return false;
                }
            });

            // #2.
            for (View tabView : tabViews) {
                // Selecting a tab re-filters the cached products; clicking the current tab still
                // refreshes but sends no tracking event.
                tabView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        selectTab(v);
                        refresh();
                    }
                });
            }

            // #3.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The last adapter item is the disclaimer and the footer sits after it, so
                    // only product rows open details. With 4 products, getCount() is 5: positions
                    // 0 to 3 open, 4 is the disclaimer and 5 the footer.
                    if (position < adapter.getCount() - 1) {
                        Intent intent = new Intent(activity, DefaultActivity.class);
                        // The detail screen's title is taken from the label of the selected tab.
                        intent.putExtra("kTitleLabel", ((TextView) selectedTab.findViewById(R.id.lbl_title)).getText().toString());

                        Tab currentTab = (Tab) selectedTab.getTag();
                        // Every tab opens ProductDetailFragment with the clicked product; only the
                        // PayPal tab adds the isPaypal flag, and only the reward and PayPal tabs
                        // send a tracking event.
                        switch (currentTab) {
                            case REWARD_CARD:
                            case TRANSFER_WITH_PAYPAL:
                            case DONATION:
                                intent.putExtra("kRedeemProduct", (RedeemProduct) adapter.getItem(position));
                                intent.putExtra("kRawTypeClass", ProductDetailFragment.class);

                                RedeemProduct item = (RedeemProduct) adapter.getItem(position);
                                if (currentTab == Tab.REWARD_CARD) {
                                    AdjustHelper.trackRedeem(item.getName());
                                } else if (currentTab == Tab.TRANSFER_WITH_PAYPAL) {
                                    AdjustHelper.trackRedeemPending(item.getName());
                                    intent.putExtra("isPaypal", true);
                                }

                                startActivity(intent);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
    }

    @Override
    public final void initData() {
        // blockTouches is called on each newly created dialog, so every loading dialog made here
        // gets that setting.
        progressDialog = new LoadingDialog(getContext());
        progressDialog.blockTouches();
        // Without a stored token nothing is fetched here; loading then waits for a FlagHolder
        // event with enabled set.
        if (AuthManager.hasStoredToken()) {
            loadProducts();
        }
    }

    // MAIN thread mode delivers the event on the UI thread, which loadProducts needs in order to
    // show the dialog; events with enabled false are ignored.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOAuthLoadedEvent(FlagHolder event) {
        if (event.enabled) {
            loadProducts();
        }
    }

    private void loadProducts() {
        if (products == null) {
            // The dialog is shown only while the activity is still alive, but both callbacks
            // dismiss it either way.
            if (activity != null && !activity.isFinishing()) {
                progressDialog.show();
            }

            // On success the cache is filled, then the list is rebuilt, then the dialog is
            // dismissed. Errors dismiss the dialog and are passed to ErrorHandler.
            productSubscription = ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken()).getProductList(ApiHelper.buildCommonParams()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(list -> {
                // The cache is filled before refresh so the rebuilt list includes the new
                // products.
                products = RedeemProduct.build(list);
                refresh();
                progressDialog.dismiss();
            }, throwable -> {
                progressDialog.dismiss();
                ErrorHandler.create().call(throwable);
            });
        }
    }

    public static void resetCache() {
    }

    @Override
    public final void refresh() {
        // Does nothing while the activity is finishing. Otherwise it needs selectedTab set, which
        // initViews does by selecting the first tab.
        if (!activity.isFinishing()) {
            //
            // 현재 선택된 탭에 따라 해당하는 상품 목록으로 렌더링한다.
            // 목록 마지막에는 안내 문구를 추가한다.
            //
            {
                List<Object> rewardList = new ArrayList<>();

                // Relies on selectedTab being set by selectTab; the tag decides which category
                // filter applies.
                Tab currentTab = (Tab) selectedTab.getTag();
                switch (currentTab) {
                    case REWARD_CARD:
                        if (products != null) {
                            for (RedeemProduct item : products) {
                                // The reward tab takes every product whose category is neither
                                // "paypal" nor "tango donation"; for categories "gift", "paypal"
                                // and "tango donation" only the "gift" item is listed.
                                // getCategory() must not return null, or equals throws
                                // NullPointerException.
                                if (!item.getCategory().equals("paypal") && !item.getCategory().equals("tango donation")) {
                                    rewardList.add(item);
                                }
                            }
                        }
                        // With no matching products the list is hidden and the empty-state views
                        // shown, though the disclaimer is still added to the adapter below.
                        if (!rewardList.isEmpty()) {
                            listView.setVisibility(View.VISIBLE);
                            noDataView.setVisibility(View.GONE);
                            noDataLineView.setVisibility(View.GONE);
                        } else {
                            listView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                            noDataLineView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case TRANSFER_WITH_PAYPAL:
                        if (products != null) {
                            for (RedeemProduct item : products) {
                                if (item.getCategory().equals("paypal")) {
                                    rewardList.add(item);
                                }
                            }
                        }
                        if (!rewardList.isEmpty()) {
                            listView.setVisibility(View.VISIBLE);
                            noDataView.setVisibility(View.GONE);
                            noDataLineView.setVisibility(View.GONE);
                        } else {
                            listView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                            noDataLineView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case DONATION:
                        if (products != null) {
                            for (RedeemProduct item : products) {
                                if (item.getCategory().equals("tango donation")) {
                                    rewardList.add(item);
                                }
                            }
                        }
                        if (!rewardList.isEmpty()) {
                            listView.setVisibility(View.VISIBLE);
                            noDataView.setVisibility(View.GONE);
                            noDataLineView.setVisibility(View.GONE);
                        } else {
                            listView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                            noDataLineView.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
                // getString throws IllegalStateException while the fragment is not attached; in
                // that case the disclaimer is not appended and only a log line is written.
                try {
                    rewardList.add(new String(getString(R.string.redeem_disclaimer_text)));
                } catch (IllegalStateException e) {
                    Logger6.logVerbose("not attached to Activity", new Object[0]);
                }
                // Replaces the adapter contents, then notifies so the visible rows are rebuilt
                // from the new list.
                adapter.setItems(rewardList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * @param view 현재 선택된 탭이 무엇인지를 나타내는 뷰
     * @brief 탭의 선택 상태를 설정한다.
     */
    public final void selectTab(View view) {
        // Selecting the tab that is already selected changes nothing and sends no tracking event.
        if (!view.equals(selectedTab)) {
            if (selectedTab != null) {
                selectedTab.setSelected(false);
            }

            view.setSelected(true);
            selectedTab = view;
            // Enum constants are singletons, so comparing the tag by identity finds the Tab
            // reliably.
            if (view.getTag() == Tab.REWARD_CARD) {
                AdjustHelper.trackEvent("ethmel");
            } else if (view.getTag() == Tab.TRANSFER_WITH_PAYPAL) {
                AdjustHelper.trackEvent("yvpu7o");
            } else if (view.getTag() == Tab.DONATION) {
                AdjustHelper.trackEvent("8kx1q1");
            }
        }
    }

    /**
     * 상품 아이템을 렌더링 하기 위한 어댑터 클래스이다.
     */
    final class ProductAdapter extends ListAdapter<Object> {
        /**
         * @brief 새로운 어댑터 객체를 만든다.
         * @param context 어댑터를 생성하는 컨텍스트
         */
        public ProductAdapter(Context context) {
            super(context, R.layout.list_item_redeem);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            //
            // 마지막 아이템은 안내 문구 뷰로, 나머지 아이템은 상품 뷰로 반환한다.
            //
            if (position < adapter.getCount() - 1) {
                ProductViewHolder viewHolder;
                // A recycled view with no tag is a disclaimer row, which has no holder, so a fresh
                // product row is inflated instead of reusing it.
                if (convertView == null || convertView.getTag() == null) {
                    convertView = inflater.inflate(layoutResId, parent, false);
                    convertView.setBackgroundResource(R.drawable.list_selector_default);

                    viewHolder = new ProductViewHolder();
                    viewHolder.imageView = (ImageView) convertView.findViewById(R.id.view_image);
                    viewHolder.textLabel = (TextView) convertView.findViewById(R.id.lbl_text);
                    viewHolder.costLabel = (TextView) convertView.findViewById(R.id.lbl_cost);

                    // 폰트를 적용한다.
                    FontManager.applyMainFonts((ViewGroup) convertView);

                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ProductViewHolder) convertView.getTag();
                }

                Tab currentTab = (Tab) selectedTab.getTag();
                switch (currentTab) {
                    case REWARD_CARD:
                    case TRANSFER_WITH_PAYPAL:
                    case DONATION:
                        //
                        // 상품 이름, 가격, 이미지를 설정한다.
                        //
                        {
                            RedeemProduct item = (RedeemProduct) getItem(position);
                            viewHolder.textLabel.setSingleLine(true);
                            // Line spacing, padding and single-line mode are reset on every bind,
                            // so recycled rows look the same whatever they showed before.
                            viewHolder.textLabel.setLineSpacing(0f, 0.9f);
                            viewHolder.textLabel.setPadding(0, 0, 0, 0);
                            viewHolder.textLabel.setText(item.getName());
                            viewHolder.costLabel.setVisibility(View.VISIBLE);
                            // Formats the cost with grouping separators from the default locale
                            // and a P suffix; for example a cost of 12500 shows as "12,500P" in an
                            // English locale.
                            viewHolder.costLabel.setText(String.format("%,dP", item.getCost()));
                            // Glide.with(activity) ties the request to the activity's lifecycle;
                            // DiskCacheStrategy.SOURCE keeps the downloaded source data in the
                            // disk cache.
                            Glide.with(activity).load(item.getImagePath()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(viewHolder.imageView);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // The disclaimer row is inflated anew on each call and gets no tag, so it is never
                // mistaken for a reusable product row.
                convertView = inflater.inflate(R.layout.list_item_redeem_disclaimer, parent, false);
                ((TextView) convertView.findViewById(R.id.redeem_disclaimer_text)).setTypeface(FontManager.getTertiaryRegular());
            }
            return convertView;
        }

        @Override
        public final View getItemView(ItemClickEvent item, View convertView, ViewGroup parent) {
            return null;
        }

        /**
         * 상품 뷰홀더를 나타내는 클래스이다.
         */
        public final class ProductViewHolder extends ListAdapter<Object>.ViewHolder {
            public TextView textLabel;
            public TextView costLabel;
            public ImageView imageView;
        }

    }

    /**
     * @brief 수평 탭 스크롤러를 스크롤시키기 위한 러너블 클래스이다.
     */
    final class ScrollRunnable implements Runnable {
        @Override
        public final void run() {
            // Each step scrolls 5 px and posts a new runnable after scrollDelay while its flag
            // holds; right wins if both flags are set, and the chain ends once both are cleared.
            if (scrollingRight) {
                scroller.scrollBy(5, 0);
                handler.postDelayed(new ScrollRunnable(), scrollDelay);
            } else if (scrollingLeft) {
                scroller.scrollBy(-5, 0);
                handler.postDelayed(new ScrollRunnable(), scrollDelay);
            }
        }
    }
}
