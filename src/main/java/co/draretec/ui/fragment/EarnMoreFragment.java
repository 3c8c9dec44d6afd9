package co.draretec.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import co.draretec.R;
import co.draretec.model.Advertisement;
import co.draretec.model.LotteryBettingAmount;
import co.draretec.model.LotteryItem;
import co.draretec.network.DraretecService;
import co.draretec.ui.activity.FyberLaunchActivity;
import co.draretec.ui.activity.LotteryActivity;
import co.draretec.ui.activity.OfferwallScreenActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kr.co.quanoren.mb.barista.app.BNFragment;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import unnamed.AdManager;
import unnamed.AdManager3;
import unnamed.ApiClient2;
import unnamed.ApiHelper;
import unnamed.AuthManager;
import unnamed.DraretecPreferences;
import unnamed.EarnMoreAdapter;
import unnamed.HttpClientFactory;
import unnamed.ItemClickEvent;
import unnamed.Logger6;
import unnamed.SignatureHelper;

/**
 * Earn-more tab (MainActivity tab "1"): a strip of scratch games, the app's own offer-wall ads
 * and the third-party offer walls the server enables, one section each in ItemType order.
 * get_game_list and get_earn_more_list_v2 both answer with a plain JSON array.
 */
public class EarnMoreFragment extends BNFragment {
    private static final String TAG = Logger6.tagFor(EarnMoreFragment.class);

    /** Result code MainActivity handles for screens opened from this tab. */
    private static final int REQUEST_OFFER = 530;

    /** Section order of the list; EarnMoreAdapter uses each ordinal as its section index. */
    public enum ItemType {
        GAME,
        OFFER_WALL,
        EXTERNAL_OFFER_WALL
    }

    /** One third-party offer wall, named by its provider ("fyber", "tapjoy", "lottery" …). */
    public static final class ThirdPartyOffer {
        public String title;

        public ThirdPartyOffer(String title) {
            this.title = title;
        }
    }

    public Handler handler;
    /** The screen about to be opened; MainActivity clears it once its result is back. */
    public Intent pendingIntent;
    /** Time of the last accepted game-card tap (LotteryAdapter's double-tap guard). */
    public long lastActionTime;
    /** True once both server lists have been loaded. */
    public boolean loaded;
    public Context context;

    private ListView listView;
    private EarnMoreAdapter adapter;
    private List<LotteryItem> games = new ArrayList<>();
    private List<Advertisement> offerWallAds = new ArrayList<>();
    private List<ThirdPartyOffer> externalOffers = new ArrayList<>();
    private boolean gamesLoaded, offersLoaded;

    /**
     * The mediation offer-wall video may still be shown today: fewer views than the app config's
     * OFFERWALL_VIDEO_MAX_VIEW_COUNT (the count is reset daily).
     */
    public static boolean isOfferwallReady() {
        return DraretecPreferences.getOfferwallVideoViewCount()
                < DraretecPreferences.getOfferwallVideoMaxViewCount();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        this.handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }

        if (listView == null) {
            listView = new ListView(context);
            listView.setDivider(null);

            adapter = new EarnMoreAdapter(this, context);
            adapter.clickListener = this::onSectionClick;
            adapter.setData(games, offerWallAds, externalOffers);
            listView.setAdapter(adapter);

            refresh();
        } else if (listView.getParent() != null) {
            ((ViewGroup) listView.getParent()).removeView(listView);
        }
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.refreshPoints();
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Own ads come from AdManager3's synced list; games and third-party offer walls are asked
     * from the server.
     */
    @Override
    public void loadContent() {
        loaded = false;
        gamesLoaded = false;
        offersLoaded = false;

        offerWallAds.clear();
        try {
            offerWallAds.addAll(AdManager3.getInstance().getOfferWallAds());
        } catch (IllegalArgumentException e) {
            Logger6.logVerbose("error=%s", e.getMessage());
        }

        String userId = DraretecPreferences.getCashButtonLoggedId();
        DraretecService service = ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken());

        service.getGameList(userId, SignatureHelper.encryptAes(userId), "true")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onGameList, this::onGameListError);

        service.getThirdPartyOfferWallItem(ApiHelper.buildCommonParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onOfferList, this::onOfferListError);
    }

    @Override
    public void updateContent() {
        if (adapter == null) {
            return;
        }
        // The adapter holds these lists; the one game strip is told of the current games.
        adapter.gameAdapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        adapter.refreshPoints();
    }

    /** Called by MainActivity when a screen opened from this tab has returned. */
    @Override
    public void onNavigateBack() {
        if (listView != null) {
            refresh();
        }
    }

    private void onGameList(ResponseBody body) {
        String json = HttpClientFactory.readBodyString(body);
        games.clear();
        if (json != null) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    LotteryItem item = LotteryItem.parseFromJSON(array.optJSONObject(i));
                    if (item != null) {
                        games.add(item);
                    }
                }
            } catch (JSONException e) {
                Logger6.logVerbose("error=%s", e.getMessage());
            }
        }
        gamesLoaded = true;
        onListLoaded();
    }

    private void onGameListError(Throwable e) {
        Logger6.logVerbose("error=%s", e.getMessage());
        gamesLoaded = true;
        onListLoaded();
    }

    private void onOfferList(ResponseBody body) {
        String json = HttpClientFactory.readBodyString(body);
        externalOffers.clear();
        if (json != null) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject offer = array.getJSONObject(i);
                    externalOffers.add(new ThirdPartyOffer(offer.getString("title")));
                }
            } catch (JSONException e) {
                Logger6.logVerbose("error=%s", e.getMessage());
            }
        }
        offersLoaded = true;
        onListLoaded();
    }

    private void onOfferListError(Throwable e) {
        Logger6.logVerbose("error=%s", e.getMessage());
        offersLoaded = true;
        onListLoaded();
    }

    private void onListLoaded() {
        if (gamesLoaded && offersLoaded) {
            loaded = true;
            updateContent();
        }
    }

    /**
     * Row taps from the adapter. Game cards handle their own taps (LotteryAdapter).
     */
    private void onSectionClick(View view, ItemClickEvent e) {
        switch (ItemType.values()[e.section]) {
            case OFFER_WALL:
                openOfferWallAd(offerWallAds.get(e.row));
                break;
            case EXTERNAL_OFFER_WALL:
                openExternalOffer(externalOffers.get(e.row));
                break;
            default:
                break;
        }
    }

    private void openOfferWallAd(Advertisement ad) {
        Intent intent = new Intent(context, OfferwallScreenActivity.class);
        intent.putExtra("advertisement_id", ad.getAdId());
        intent.putExtra("advertisement_type", ad.getAdType());
        intent.putExtra("title", ad.getTitle());
        intent.putExtra("save", ad.getReward());
        intent.putExtra("uri", ad.getUri());
        intent.putExtra("message", ad.getMessage());
        intent.putExtra("package_name", ad.getPackageName());
        intent.putExtra("sub_message", ad.getSubMessage());
        intent.putExtra("image_path", ad.getImagePath());
        intent.putExtra("icon_image_path", ad.getIconImagePath());
        launch(intent);
    }

    /**
     * fyber opens FyberLaunchActivity, lottery opens LotteryActivity once the betting amounts
     * are in, and the other providers are reached through the mediation offer wall.
     */
    private void openExternalOffer(ThirdPartyOffer offer) {
        String userId = DraretecPreferences.getCashButtonLoggedId();

        if (offer.title.equalsIgnoreCase("fyber")) {
            Intent intent = new Intent(context, FyberLaunchActivity.class);
            intent.putExtra("country", DraretecPreferences.getCountryCode());
            intent.putExtra("nickName", userId);
            launch(intent);
        } else if (offer.title.equalsIgnoreCase("lottery")) {
            ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken())
                    .getLotteryBettingAmounts()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::openLottery, this::onLotteryError);
        } else {
            if (!isOfferwallReady() || !AdManager.getInstance().isReady()) {
                Toast.makeText(context, getString(R.string.earn_more_external_offerwall_video_game_something_wrong),
                        Toast.LENGTH_LONG).show();
                return;
            }
            // No game is pending, so MainActivity's dismissal handler only counts the view.
            DraretecPreferences.setGameInfo("");
            AdManager.getInstance().show("Startup");
        }
    }

    private void openLottery(LotteryBettingAmount amount) {
        if (!amount.isSuccess()) {
            Logger6.logVerbose("fail to get betting amounts: " + amount.getMsg());
            return;
        }

        ArrayList<Integer> amounts = new ArrayList<>();
        if (amount.getAmounts() != null) {
            amounts.addAll(amount.getAmounts());
        }

        Intent intent = new Intent(context, LotteryActivity.class);
        intent.putExtra("bet_amounts", amounts);
        if (!amounts.isEmpty()) {
            intent.putExtra("min_bet_amount", (int) Collections.min(amounts));
        }
        launch(intent);
    }

    private void onLotteryError(Throwable e) {
        Logger6.logVerbose("error=%s", e.getMessage());
    }

    /** Posted, so MainActivity can cancel it through handler when an ad result comes first. */
    private void launch(Intent intent) {
        pendingIntent = intent;
        handler.post(() -> {
            Activity activity = getActivity();
            if (pendingIntent != null && activity != null) {
                activity.startActivityForResult(pendingIntent, REQUEST_OFFER);
            }
        });
    }
}
