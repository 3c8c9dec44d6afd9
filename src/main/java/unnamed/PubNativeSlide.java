/*
 * Shows one PubNative native ad on a lock-screen slide: title, description, icon, banner image and
 * call-to-action text. Selecting the slide in state 0 starts a PubnativeRequest, and its callbacks
 * either fill the views, size the banner, start impression tracking and call onLoaded, or mark the
 * slide failed and refresh the lock-screen page. The touch region is laid out with the same
 * width-based height formula as the banner image, so taps and getScreenCenter follow the banner
 * area.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.Region;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.draretec.R;
import co.draretec.lockscreen.LockScreenActivity;

import java.util.ArrayList;
import java.util.List;

import net.pubnative.library.request.PubnativeRequest;
import net.pubnative.library.request.model.PubnativeAdModel;

public class PubNativeSlide extends ThirdPartySlide implements PubnativeRequest.Listener, PubnativeAdModel.Listener {
    private static final String TAG = Logger6.tagFor(PubNativeSlide.class);

    /**
     * First ad of the latest successful response; layoutCta and postFailedBackground do nothing
     * ad-specific while it is null, and releaseViews stops its tracking.
     */
    private PubnativeAdModel adModel;

    private ImageView iconView;
    private ImageView bannerView;
    private TextView titleView;
    private TextView descriptionView;

    public PubNativeSlide(@Nullable Activity activity) {
        super(activity, "PubNativeSlide");
    }

    @Override
    public final void loadContent() {
        // Returns early if views exist already or there is no activity, so views are inflated and
        // looked up only once.
        if (container != null || this.activity == null) {
            return;
        }

        container = (ViewGroup) inflater.inflate(R.layout.slide_pubnative, null, false);

        titleView = (TextView) container.findViewById(R.id.activity_native_text_title);
        descriptionView = (TextView) container.findViewById(R.id.activity_native_text_description);
        iconView = (ImageView) container.findViewById(R.id.activity_native_image_icon);
        bannerView = (ImageView) container.findViewById(R.id.activity_native_image_banner);

        inflateCtaLayout();
    }

    @MainThread
    @Override
    public final void releaseViews() {
        if (container != null) {
            releaseViewsIn(container);
            container.removeAllViews();
            removeFromParent(container);
        }

        // Tracking stops after the views are released, before the superclass releases its own
        // state.
        if (adModel != null) {
            adModel.stopTracking();
        }

        super.releaseViews();
    }

    @MainThread
    @Override
    protected final SelectorItem.Listener createListener() {
        return new SelectorItem.Listener() {
            @Override
            public synchronized void onViewSelected(View view) {
                if (isState(0)) {
                    if (activity != null) {
                        PubnativeRequest request = new PubnativeRequest();
                        request.setParameter("apptoken", activity.getString(R.string.pubnative_app_token));
                        // Zone id is the current ad slot index plus one; for example, slot index 0
                        // requests zone "1".
                        request.setParameter("zoneid", String.valueOf(AdSlotManager.getInstance().slotIndex + 1));
                        request.start(activity, PubNativeSlide.this);
                    }
                } else if (isFailed()) {
                    showFailedBackground();
                } else if (isState(4)) {
                    // In state 4 the banner is re-sized and its images reloaded before the failed
                    // background is removed.
                    postFailedBackground();
                    removeFailedBackground();
                }
            }

            @Override
            public void onViewReleased(View view) {
                removeFailedBackground();
                releaseLoader();
                releaseViewsIn(container);
                removeFromParent(container);
            }
        };
    }

    @MainThread
    @Override
    protected final void layoutCta() {
        // Nothing is laid out until an ad arrives; a null CTA text keeps the current text but
        // still runs the superclass layout.
        if (adModel == null) {
            return;
        }

        String callToActionText = adModel.getCtaText();
        if (callToActionText != null) {
            ctaText.setText(callToActionText);
        }
        super.layoutCta();
    }

    @MainThread
    private void postFailedBackground() {
        // Banner width is the screen width and height is width * 202.5 / 360, cut to int; for
        // example, 1080 px wide gives 607 px high.
        int failedBackgroundHeight = screenWidth;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
        layoutParams.width = failedBackgroundHeight;
        layoutParams.height = (int) (failedBackgroundHeight * 202.5F / 360.0F);
        bannerView.setLayoutParams(layoutParams);

        if (adModel != null) {
            String bannerUrl = adModel.getBannerUrl();
            if (bannerUrl != null) {
                ImageLoader5.loadUrlCropped(activity, adModel.getBannerUrl(), bannerView);
            }
            String iconUrl = adModel.getIconUrl();
            if (iconUrl != null) {
                ImageLoader5.loadUrl(activity, adModel.getIconUrl(), iconView);
            }
        }
    }

    @MainThread
    @Override
    public void onPubnativeRequestSuccess(PubnativeRequest pubnativeRequest, List<PubnativeAdModel> list) {
        Logger6.logInfo("PubNative - onPubnativeRequestSuccess");

        // A null container means the views were never loaded, so the result is dropped.
        if (container == null) {
            return;
        }

        // An empty or null result is handled the same way as a failed request.
        if (list == null || list.size() <= 0) {
            isEventEnabled();
            return;
        }

        adModel = list.get(0);
        if (adModel == null) {
            return;
        }

        titleView.setTypeface(FontManager.getSpecialFont());
        titleView.setText(adModel.getTitle());

        descriptionView.setTypeface(FontManager.getSecondaryItalic());
        descriptionView.setText(adModel.getDescription());

        layoutCta();

        postFailedBackground();

        // Tracking is tied to the banner image view once it shows the ad.
        adModel.startTracking(bannerView, this);

        onLoaded();
    }

    @MainThread
    @Override
    public void onPubnativeRequestFailed(PubnativeRequest pubnativeRequest, Exception exception) {
        Logger6.logInfo("PubNative - onError -- error code = " + exception.getMessage());
        isEventEnabled();
    }

    @Override
    public void onPubnativeAdModelImpression(PubnativeAdModel pubnativeAdModel, View view) {
    }

    @Override
    public void onPubnativeAdModelOpenOffer(PubnativeAdModel pubnativeAdModel) {
    }

    @Override
    public void onPubnativeAdModelClick(PubnativeAdModel pubnativeAdModel, View view) {
    }

    @MainThread
    private void isEventEnabled() {
        failWithMessage(null);
        if (activity != null) {
            LockScreenActivity lockScreenActivity = (LockScreenActivity) activity;
            lockScreenActivity.refreshCurrentPage();
        }
    }

    @Override
    public final void clearTouchAreas() {
        touchRegions = new ArrayList<>();
        // Same height formula as the banner in postFailedBackground; the region spans the full
        // width starting 140dp down.
        int height = (int) (screenWidth * 202.5F / 360.0F);

        TouchRegion touchRegion1 = new TouchRegion(
                new Region(DisplayUtils.dpToPixels(0), DisplayUtils.dpToPixels(140), screenWidth, DisplayUtils.dpToPixels(140) + height),
                createTouchListener()
        );
        touchRegions.add(touchRegion1);
    }

    @Override
    public final void onSlotVisible(int adSlot) {
        onResume();
        performAction(adSlot);
    }

    @Override
    public final void onPause() {
        touchRegions.clear();
    }

    @Override
    public final void onResume() {
        clearTouchAreas();
    }

    @Override
    public final float[] getScreenCenter() {
        // Centre of the first region's bounds, using integer division before conversion; for
        // example, bounds (0, 420, 1080, 1027) give (540, 723).
        TouchRegion touchRegion = touchRegions.get(0);
        if (touchRegion.region != null) {
            Rect rect = touchRegion.region.getBounds();
            float x = (rect.right - rect.left) / 2 + rect.left;
            float y = (rect.bottom - rect.top) / 2 + rect.top;
            return new float[]{x, y};
        }
        return null;
    }

}
