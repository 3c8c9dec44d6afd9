package unnamed;

import android.app.Activity;
import android.graphics.Region;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.draretec.R;
import co.draretec.model.FyberOffer;
import co.draretec.network.FyberService;

import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import okhttp3.ResponseBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Slide showing the first Fyber offer for this device, with the offer's payout as the page
 * reward.
 */
public class FyberSlide extends ThirdPartySlide {

    /** Payout of the offer each slot shows, by slot index. */
    private static final SparseIntArray rewards = new SparseIntArray();

    private FyberOffer offer;
    private ImageView iconView;
    private TextView titleView;
    private TextView descriptionView;

    public FyberSlide(@Nullable Activity activity) {
        super(activity, "FyberSlide");
    }

    /**
     * Payout of the offer shown in the slot, 0 while none is loaded.
     */
    public static int getReward2(int slotIndex) {
        synchronized (rewards) {
            return rewards.get(slotIndex);
        }
    }

    @Override
    public final void loadContent() {
        if (container != null || activity == null) {
            return;
        }
        container = (ViewGroup) inflater.inflate(R.layout.slide_pubnative, null, false);
        titleView = (TextView) container.findViewById(R.id.activity_native_text_title);
        descriptionView = (TextView) container.findViewById(R.id.activity_native_text_description);
        iconView = (ImageView) container.findViewById(R.id.activity_native_image_icon);
        View banner = container.findViewById(R.id.activity_native_image_banner);
        if (banner != null) {
            banner.setVisibility(View.GONE);
        }
        inflateCtaLayout();
    }

    @Override
    protected final SelectorItem.Listener createListener() {
        return new SelectorItem.Listener() {
            @Override
            public synchronized void onViewSelected(View view) {
                if (isState(STATE_IDLE)) {
                    requestOffers();
                } else if (isFailed()) {
                    showFailedBackground();
                } else if (isState(STATE_LOADED)) {
                    removeFailedBackground();
                }
            }

            @Override
            public void onViewReleased(View view) {
                removeFailedBackground();
                releaseLoader();
                removeFromParent(container);
            }
        };
    }

    private void requestOffers() {
        if (activity == null) {
            return;
        }
        state = STATE_LOADING;
        startTimer(10000);
        FyberService service = ApiClient2.createService(FyberService.class, null);
        service.getFyberOffer(buildParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onOffersLoaded, this::onOffersError);
    }

    /**
     * Offer query for the app id of the user's country, signed with the API key.
     */
    private TreeMap<String, String> buildParams() {
        String country = DraretecPreferences.getCountryCode();
        country = country == null ? "us" : country.toLowerCase(Locale.US);
        int appIdRes;
        switch (country) {
            case "br":
                appIdRes = R.string.fyber_app_id_br;
                break;
            case "it":
                appIdRes = R.string.fyber_app_id_it;
                break;
            case "ph":
                appIdRes = R.string.fyber_app_id_ph;
                break;
            case "th":
                appIdRes = R.string.fyber_app_id_th;
                break;
            default:
                appIdRes = R.string.fyber_app_id_us;
                break;
        }
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appid", activity.getString(appIdRes));
        params.put("uid", String.valueOf(DraretecPreferences.getCashButtonLoggedId()));
        params.put("locale", Locale.getDefault().getLanguage());
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000L));
        params.put("offer_types", "101");
        String adId = DraretecPreferences.getAdid();
        if (adId != null) {
            params.put("google_ad_id", adId);
            params.put("google_ad_id_limited_tracking_enabled",
                    String.valueOf(DraretecPreferences.isAdidLimited()));
        }
        params.put("hashkey", SignatureHelper.signParams(params));
        return params;
    }

    private void onOffersLoaded(ResponseBody body) {
        if (container == null) {
            return;
        }
        List<FyberOffer> offers;
        try {
            offers = FyberOffer.parseFromJsonString(body.string());
        } catch (Exception e) {
            offers = null;
        }
        if (offers == null || offers.isEmpty()) {
            fail("no fyber offer", true);
            return;
        }
        offer = offers.get(0);
        synchronized (rewards) {
            rewards.put(slotId, offer.payout);
        }
        if (titleView != null) {
            titleView.setTypeface(FontManager.getSpecialFont());
            titleView.setText(offer.title);
        }
        if (descriptionView != null) {
            descriptionView.setTypeface(FontManager.getSecondaryItalic());
            descriptionView.setText(offer.teaser);
        }
        if (iconView != null && offer.hires_icon != null) {
            ImageLoader5.loadUrl(activity, offer.hires_icon, iconView);
        }
        if (ctaText != null) {
            ctaText.setText(offer.required_actions);
        }
        layoutCta();
        onLoaded();
    }

    private void onOffersError(Throwable throwable) {
        fail(throwable.getMessage(), true);
    }

    @Override
    public final void clearTouchAreas() {
        touchRegions.clear();
        touchRegions.add(new TouchRegion(new Region(0, 0, screenWidth, screenHeight), createTouchListener()));
    }

    /**
     * Opens the offer's link.
     */
    @Override
    public final void onSlotVisible(int adSlot) {
        if (offer != null && offer.link != null && activity != null) {
            BrowserLauncher.openUrl(activity, offer.link);
        }
    }

    @Override
    public void releaseViews() {
        synchronized (rewards) {
            rewards.delete(slotId);
        }
        super.releaseViews();
    }
}
