/*
 * Shows a lock-screen slide with a scrolling list that mixes news rows and MoPub banner rows, in
 * the order set by a placement list taken from stored JSON config or a built-in default.
 * loadContent reads that config, sorts the ad units and builds the rows and the adapter. Selecting
 * the slide either fetches news or reuses stored articles, and onNewsLoaded saves, trims and
 * republishes them into the static cachedArticles list that news rows read. Ad rows create banners
 * on first bind and keep them per ad slot in bannerViews. A failed banner is replaced by the next
 * ad unit in sort order, and the row is removed once no unit is left.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Region;
import android.net.Uri;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.draretec.R;
import co.draretec.lockscreen.LockScreenActivity;
import co.draretec.model.config.AdUnit;
import co.draretec.model.config.NewsSlideConfig;
import co.draretec.model.news.Article;
import co.draretec.model.news.News;
import co.draretec.network.DraretecService;

import com.appnexus.opensdk.MoPubMediationBanner;
import com.google.gson.Gson;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.CustomEventBannerAdapter;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import io.objectbox.exception.UniqueViolationException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Completable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MoPubHybridSlide2 extends ThirdPartySlide {
    private static final String TAG = Logger6.tagFor(MoPubHybridSlide2.class);

    private RecyclerView recyclerView;
    @Nullable
    private NewsAdapter adapter;
    /**
     * Keyed by the ad slot of a ListItem, not by adapter position, and holds the banner currently
     * assigned to that slot; releaseViews destroys every entry.
     */
    @Nullable
    private SparseArray<MoPubView> bannerViews;
    /**
     * One entry per row, in display order: 0 makes a news row and 1 makes an ad row.
     */
    private List<Integer> placements;
    /**
     * Sorted by ascending order, so index 0 is tried first for every ad slot and each failure
     * moves on to the next index.
     */
    private List<AdUnit> adUnits;

    /**
     * Static, so it outlives any one instance: each item list built adds its news-row count, and
     * the next list's news slots start after the earlier ones.
     */
    private static int totalNewsCount;
    private static List<Article> cachedArticles = new ArrayList<>();
    /**
     * Upper bound on the number of stored articles kept after a fetch; replaced by the config
     * value when config exists.
     */
    private Integer cacheSize = 50;

    public MoPubHybridSlide2(@Nullable Activity activity) {
        super(activity, "MoPubHybridSlide");
    }

    @Override
    public final void loadContent() {
        if (container == null) {
            // Inflated only once, so calling loadContent again reuses the same views.
            container = (ViewGroup) inflater.inflate(R.layout.slide_news, null, false);
        }

        String newsSlideConfig = DraretecPreferences.getNewsSlideConfig();
        if (newsSlideConfig != null) {
            // The parsed config supplies all three settings, replacing the defaults in the else
            // branch.
            @SuppressWarnings("all")
            NewsSlideConfig newsSlideConfigObject = new Gson()
                    .fromJson(newsSlideConfig, NewsSlideConfig.class);
            this.adUnits = newsSlideConfigObject.getAdUnit();
            // Sorting here fixes the fallback chain used by onBannerFailed, which always moves to
            // the next index.
            Collections.sort(adUnits, (x, y) -> compareByOrder(x, y));
            this.placements = newsSlideConfigObject.getPlacement();
            this.cacheSize = newsSlideConfigObject.getCacheSize();
        } else {
            this.adUnits = new ArrayList<>();
            AdUnit adUnit = new AdUnit();
            adUnit.setName("medium");
            adUnit.setId(activity.getString(R.string.mopub_ad_unit_id_lockscreen_hybrid_medium));
            adUnit.setOrder(1);
            adUnits.add(adUnit);
            // Default layout of six rows with ads at positions 1 and 5; with the single medium
            // unit these become ad slots 0 and 1.
            this.placements = Arrays.asList(0, 1, 0, 0, 0, 1);
            this.cacheSize = 50;
        }

        recyclerView = (RecyclerView) container.findViewById(R.id.recycler_view);
        // The row list is built once here, and a click on a news row passes the article URL to
        // logLoadFailure, which opens it.
        adapter = new NewsAdapter(onFailedPosted(), url -> this.logLoadFailure(url));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        bannerViews = new SparseArray<>();
    }

    /**
     * Gives each row a slot by counting rows of its view type. Example: placements [0,1,0,0,0,1]
     * with totalNewsCount 0 gives news slots 0,1,2,3 and ad slots 0,1, then totalNewsCount becomes
     * 4, so the next call gives news slots 4 to 7. Any other view type reuses the previous row's
     * slot.
     */
    private List<ListItem> onFailedPosted() {
        List<ListItem> items = new ArrayList<>();
        SparseIntArray slotIndexesByType = new SparseIntArray();
        int slot = 0;
        for (int viewType : placements) {
            int index = slotIndexesByType.get(viewType);

            // News slots continue from earlier lists, ad slots restart at zero
            if (viewType == 0) {
                slot = (totalNewsCount + index);
            } else if (viewType == 1) {
                slot = index;
            }

            items.add(new ListItem(viewType, slot));
            slotIndexesByType.put(viewType, index + 1);
        }
        // SparseIntArray.get returns 0 for a missing key, so a layout with no news rows leaves
        // totalNewsCount unchanged.
        int newsSlotsNumber = slotIndexesByType.get(0);
        totalNewsCount += newsSlotsNumber;

        return items;
    }

    /**
     * A null order counts as Integer.MAX_VALUE, so such units sort after every ordered unit;
     * Collections.sort is stable, so equal orders keep their config order.
     */
    private static int compareByOrder(AdUnit adUnit1, AdUnit adUnit2) {
        Integer order1 = adUnit1.getOrder();
        if (order1 == null) {
            order1 = Integer.MAX_VALUE;
        }
        Integer order2 = adUnit2.getOrder();
        if (order2 == null) {
            order2 = Integer.MAX_VALUE;
        }
        return order1.compareTo(order2);
    }

    /**
     * Called on the main thread through observeOn. Only articles with a non-empty image URL are
     * put into the store, and a UniqueViolationException on put is logged and skipped, so one
     * duplicate does not stop the rest.
     */
    private void onNewsLoaded(News news) {
        LockScreenActivity lockScreenActivity = (LockScreenActivity) activity;
        for (Article n : news.getArticles()) {
            try {
                String imageUrl = n.getUrlToImage();
                if (imageUrl != null && imageUrl.isEmpty() == false) {
                    lockScreenActivity.articleBox.put(n);
                }
            } catch (UniqueViolationException e) {
                Logger6.logInfo("An article with that url already exists");
            }
        }

        // Trim the entries
        List<Article> storedNews = ((LockScreenActivity) activity).queryArticles();
        // Keeps the first cacheSize entries in the order queryArticles returns them; for example,
        // 60 stored with cacheSize 50 removes indexes 50 to 59.
        if (storedNews.size() > cacheSize) {
            for (int i = this.cacheSize; i < storedNews.size(); i++) {
                Article o = storedNews.get(i);
                ((LockScreenActivity) activity).articleBox.remove(o);
            }
        }

        // Stamping the current hour start makes the selection listener skip fetching until the
        // hour changes.
        DraretecPreferences.setNewsLastUpdatedTime(DateUtils2.currentHourStart());
        // Refilled in place rather than replaced, so rows bound later read the new articles from
        // the same list object.
        cachedArticles.clear();
        cachedArticles.addAll(((LockScreenActivity) activity).queryArticles());

        // The adapter is notified after onLoaded so news rows rebind with the refreshed articles.
        onLoaded();
        adapter.notifyDataSetChanged();
    }

    private static void onNewsError(Throwable throwable) {
        Logger6.logVerbose("fetchNews - error: " + throwable.getMessage());
    }

    @MainThread
    @Override
    public final void releaseViews() {
        super.releaseViews();
        // Each listener is detached before destroy, so no further banner callback reaches this
        // slide. The map itself is not cleared here.
        if (bannerViews != null) {
            for (int i = 0; i < bannerViews.size(); i++) {
                int adSlot = bannerViews.keyAt(i);
                MoPubView bannerView = bannerViews.get(adSlot);
                if (bannerView != null) {
                    bannerView.setBannerAdListener(null);
                    bannerView.destroy();
                }
            }
        }
    }

    @MainThread
    @Override
    protected final SelectorItem.Listener createListener() {
        // On each selection, if articles are already cached, onLoaded runs one second later on the
        // main thread. In state 0 it also decides whether to fetch and then moves to state 1.
        // Otherwise it shows or removes the failed background depending on state.
        return new SelectorItem.Listener() {
            @Override
            public synchronized void onViewSelected(View view) {
                if (cachedArticles.isEmpty() == false) {
                    Completable.timer(1L, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(() -> runOnLoaded());
                }

                if (isState(0)) {
                    List<Article> storedNews = ((LockScreenActivity) activity).queryArticles();
                    String countryCode = DraretecPreferences.getCountryCode().toLowerCase();
                    // A fetch is needed when the store is empty or the stored update hour differs
                    // from the current one.
                    boolean needsUpdate = storedNews.size() == 0
                            || DraretecPreferences.getNewsLastUpdatedTime() != DateUtils2.currentHourStart();
                    if (needsUpdate) {
                        DraretecService service = ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken());
                        service
                                .getNews(countryCode)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        news -> onNewsLoaded(news),
                                        e -> onNewsError(e)
                                );
                    } else {
                        // Assigns the stored list itself, replacing the static list object that
                        // news rows read.
                        cachedArticles = storedNews;
                    }

                    // State changes right away, before any fetch finishes, so another selection
                    // does not re-enter this branch while state stays 1.
                    state = 1;
                    startTimer(10000);

                } else if (isFailed()) {
                    showFailedBackground();

                } else if (isState(4)) {
                    removeFailedBackground();
                }
            }

            private void runOnLoaded() {
                onLoaded();
            }

            @Override
            public void onViewReleased(View view) {
                // Only the container is detached; banners stay in bannerViews and are reattached
                // on a later bind.
                removeFailedBackground();
                releaseLoader();
                removeFromParent(container);
            }
        };
    }

    /**
     * The first argument indexes adUnits and the second is the row's ad slot. Only the names
     * "banner" and "medium" with a non-null id produce a view; any other unit returns null.
     * Callers check the index bound before calling.
     */
    private MoPubView createAdForUnit(int slot, final int adSlot) {
        String adUnitName = adUnits.get(slot).getName();
        final String mopubAdUnitId = adUnits.get(slot).getId();
        MoPubView bannerView = null;
        if ("banner".equals(adUnitName)) {
            if (mopubAdUnitId != null) {
                bannerView = createBanner("Banner", mopubAdUnitId, adSlot);
            }
        } else if ("medium".equals(adUnitName)) {
            if (mopubAdUnitId != null) {
                bannerView = createBanner("Medium", mopubAdUnitId, adSlot);
            }
        }
        return bannerView;
    }

    @MainThread
    @NonNull
    private MoPubView createBanner(final String label, @NonNull String mopubAdUnitId, final int adSlot) {
        MoPubView bannerView = new MoPubView(activity);
        bannerView.setAdUnitId(mopubAdUnitId);
        bannerView.setAutorefreshEnabled(false);
        bannerView.setBannerAdListener(createBannerListener(label, adSlot));
        bannerView.loadAd();
        return bannerView;
    }

    @NonNull
    private MoPubView.BannerAdListener createBannerListener(final String label, final int adSlot) {
        return new MoPubView.BannerAdListener() {

            @Override
            public void onBannerLoaded(MoPubView banner) {
                Logger6.logInfo("onLoaded: " + label);

                // The mediated banner is only reachable through MoPub's private fields
                CustomEventBannerAdapter customEventBannerAdapter = (CustomEventBannerAdapter) getFieldValue(MoPubView.class, "mCustomEventBannerAdapter", banner);
                CustomEventBanner customEventBanner = (CustomEventBanner) getFieldValue(CustomEventBannerAdapter.class, "mCustomEventBanner", customEventBannerAdapter);

                // Only a banner mediated through MoPubMediationBanner resizes its parent, to full
                // width and 500dp high. If either reflected field is missing,
                // the lookup gives null and the resize is skipped.
                if (customEventBanner != null && customEventBanner instanceof MoPubMediationBanner) {
                    ViewGroup parent = (ViewGroup) banner.getParent();
                    if (parent != null) {
                        ViewGroup.LayoutParams params = parent.getLayoutParams();
                        if (params != null) {
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            params.height = DisplayUtils.dpToPixels(500);
                        }
                        // Applying the params again makes the parent re-lay out with the new size.
                        parent.setLayoutParams(params);
                    }
                }

                onLoaded();
                // Rebinding lets a fallback banner created in onBannerFailed be attached to its
                // row.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                Logger6.logInfo("onFailed: " + label + ", error message = " + errorCode.toString());

                MoPubView root = null;
                String adUnitId = banner.getAdUnitId();
                for (int i = 0; i < MoPubHybridSlide2.this.adUnits.size(); i++) {
                    String id = MoPubHybridSlide2.this.adUnits.get(i).getId();

                    if (id != null && id.equals(adUnitId) && i + 1 < MoPubHybridSlide2.this.adUnits.size()) {
                        root = createAdForUnit(i + 1, adSlot);
                    }
                }

                if (root != null) {
                    // The replacement takes over the old banner's tag (its adapter position) and
                    // its map entry; it is added to the row on the next bind.
                    root.setTag(banner.getTag());
                    banner.setBannerAdListener(null);
                    banner.destroy();
                    bannerViews.put(adSlot, root);
                } else {
                    // Ad slots are unique within one list, so the first ad row with this slot is
                    // the failed banner's row.
                    fail(errorCode.toString(), false);
                    for (int i = 0; i < adapter.items.size(); i++) {
                        ListItem item = adapter.items.get(i);
                        if (item.viewType == 1 && item.slot == adSlot) {
                            adapter.items.remove(i);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
                Logger6.logInfo("onClicked: " + label);
            }

            @Override
            public void onBannerExpanded(MoPubView banner) {
                Logger6.logInfo("onExpanded: " + label);
            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {
                Logger6.logInfo("onCollapsed: " + label);
            }

        };
    }

    @Override
    public final void clearTouchAreas() {
        touchRegions = new ArrayList<>();
        // One touch region covering the whole screen.
        touchRegions.add(new TouchRegion(new Region(0, 0, screenWidth, screenHeight), createTouchListener()));
    }

    @Override
    public final void onPause() {
        // With the regions cleared the slide handles no touches while paused; onResume rebuilds
        // them.
        touchRegions.clear();
    }

    @Override
    public final void onResume() {
        clearTouchAreas();
    }

    @Override
    public final void onSlotVisible(int adSlot) {
        onResume();
        performAction(adSlot);
    }

    private void logLoadFailure(String url) {
        // Opens the URL in any app that handles VIEW with the BROWSABLE category.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        activity.startActivity(intent);
    }

    /**
     * The item list is built with the adapter; a banner that fails with no fallback unit has its ad
     * row removed. Otherwise notifyDataSetChanged only rebinds the same rows, for example when
     * articles change.
     */
    final class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Mutable: onBannerFailed removes an ad row from this list in place before notifying.
         */
        private List<ListItem> items;
        private final ItemClickListener listener;

        public NewsAdapter(List<ListItem> items, ItemClickListener listener) {
            this.items = items;
            this.listener = listener;
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).viewType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view;
            switch (viewType) {
                case 0:
                    view = inflater.inflate(R.layout.slide_news_list_item_news, parent, false);
                    return new NewsViewHolder(view);
                case 1:
                    view = inflater.inflate(R.layout.slide_news_list_item_ad, parent, false);
                    return new AdViewHolder(view);
            }

            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ListItem item = items.get(position);
            // Ad rows get their adapter position as the second argument, which bindAd stores only
            // as the banner tag; the banner is looked up by item.slot.
            switch (holder.getItemViewType()) {
                case 0:
                    ((NewsViewHolder) holder).bindNews(item, listener);
                    break;
                case 1:
                    ((AdViewHolder) holder).bindAd(item, position);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public final class AdViewHolder extends RecyclerView.ViewHolder {

            public AdViewHolder(View view) {
                super(view);
            }

            public void bindAd(ListItem item, int adSlot) {
                // Banners are created on first bind with unit 0 and then reused through the map
                // for that slot.
                MoPubView bannerView = bannerViews.get(item.slot);

                if (bannerView == null) {
                    if (adUnits.size() > 0) {
                        bannerView = createAdForUnit(0, item.slot);
                    }
                    if (bannerView != null) {
                        bannerView.setTag(Integer.valueOf(adSlot));
                        bannerViews.put(item.slot, bannerView);
                    }
                }

                boolean fail = bannerView == null;
                // A banner may still sit in another row's layout after recycling, and a View can
                // have only one parent, so it is removed there before addView.
                if (!fail && bannerView.getParent() != itemView) {
                    if (bannerView.getParent() != null) {
                        ((ViewManager) bannerView.getParent()).removeView(bannerView);
                    }
                    // The ad row layout root must be a RelativeLayout, or the cast on the next
                    // line throws.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    ((RelativeLayout) itemView).addView(bannerView, layoutParams);
                } else if (fail) {
                    // Reached when there are no ad units or unit 0 has an unknown name or null id.
                    fail("No valid ad found in the app config - MOPUB_HYBRID_SLIDE", false);
                }
            }
        }

        public final class NewsViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView infoView;
            private ImageView imageView;

            public NewsViewHolder(View view) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.news_image);
                titleView = (TextView) view.findViewById(R.id.news_title);
                infoView = (TextView) view.findViewById(R.id.news_info);
            }

            public void bindNews(ListItem item, ItemClickListener listener) {
                if (cachedArticles.size() > 0) {
                    // For example, slot 7 with 5 articles shows article 2. With no articles the
                    // row keeps whatever it already showed.
                    int index = item.slot % cachedArticles.size();
                    Article news = cachedArticles.get(index);

                    ImageLoader5.loadUrl(imageView.getContext(), news.getUrlToImage(), imageView);
                    titleView.setText(news.getTitle());

                    long articleTimeMillis = DateUtils2.parseDate(news.getPublishedAt());
                    // Elapsed milliseconds since publishing, which DateUtils2.timeAgo turns into
                    // the text after the source name.
                    long timeAgo = DateUtils2.nowMillis() - articleTimeMillis;
                    String info = "@" + news.getSource().getName() + " - " + DateUtils2.timeAgo(timeAgo);
                    infoView.setText(info);

                    // The index is fixed at bind time, but openArticle reads cachedArticles at
                    // click time.
                    itemView.setOnClickListener(view -> openArticle(listener, index, view));
                }
            }

            @SuppressWarnings("unused")
            private void openArticle(ItemClickListener listener, int index, View view) {
                Article article = cachedArticles.get(index);
                listener.onItemClick(article.getUrl());
            }
        }

    }

    interface ItemClickListener {
        void onItemClick(String url);
    }

    /**
     * viewType is 0 for news and 1 for ads; slot is the article slot for news rows and the
     * bannerViews key for ad rows.
     */
    final class ListItem {
        int viewType;
        int slot;

        public ListItem(int viewType, int slot) {
            this.viewType = viewType;
            this.slot = slot;
        }
    }

    @Nullable
    private static Object getFieldValue(Class<?> clazz, String fieldName, Object object) {
        if (object == null) {
            return null;
        }

        try {
            Field adapterField = clazz.getDeclaredField(fieldName);
            if (adapterField != null) {
                adapterField.setAccessible(true);
                return adapterField.get(object);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
