package unnamed;

import android.app.Activity;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Slide whose content comes from a third-party ad or content source. Subclasses inflate their
 * views in {@link #loadContent()}, start the request when the page is first selected and call
 * {@link #onLoaded()} or {@link #fail(String, boolean)}.
 */
public abstract class ThirdPartySlide extends BaseAdSlide {

    protected final LayoutInflater inflater;
    /** Call-to-action label laid over the slide. */
    protected TextView ctaText;

    private SelectorItem.Listener listener;

    protected ThirdPartySlide(@Nullable Activity activity, String name) {
        super(activity, name);
        this.inflater = activity != null ? LayoutInflater.from(activity) : null;
    }

    /**
     * Inflates the slide's views; called once the ad list is known.
     */
    public abstract void loadContent();

    protected abstract SelectorItem.Listener createListener();

    @Override
    public SelectorItem build() {
        if (container == null) {
            loadContent();
        }
        if (container == null) {
            return null;
        }
        removeFromParent(container);
        listener = createListener();
        return new SelectorItem(container, listener);
    }

    /**
     * The page became current again: the selection steps run once more, so a failed slide shows
     * its background and an idle one starts loading.
     */
    @Override
    public void onSlotLoaded(int position, AdConfig2 config) {
        if (listener != null && container != null) {
            listener.onViewSelected(container);
        }
    }

    /**
     * Adds the call-to-action label at the bottom of the container, hidden until layoutCta.
     */
    protected final void inflateCtaLayout() {
        if (container == null || activity == null) {
            return;
        }
        ctaText = new TextView(activity);
        ctaText.setGravity(Gravity.CENTER);
        ctaText.setTextColor(0xFFFFFFFF);
        ctaText.setBackgroundColor(0x99000000);
        int padding = DisplayUtils.dpToPixels(12);
        ctaText.setPadding(padding, padding, padding, padding);
        ctaText.setVisibility(android.view.View.INVISIBLE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        container.addView(ctaText, params);
    }

    /**
     * Shows the call-to-action label above the other views.
     */
    protected void layoutCta() {
        if (ctaText == null) {
            return;
        }
        ctaText.setTypeface(FontManager.getSecondaryBold());
        ctaText.setVisibility(android.view.View.VISIBLE);
        ctaText.bringToFront();
    }

    /**
     * Touches in the slide's touch areas go to the lock screen's gesture detector, so a tap acts
     * on the slide.
     */
    protected final TouchRegion.TouchListener createTouchListener() {
        return new TouchRegion.TouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                if (gestureDetector != null) {
                    gestureDetector.onTouchEvent(event);
                }
            }
        };
    }

    /**
     * Clicks the ad: a tap is sent to the content at the centre of its touch area.
     */
    protected final void performAction(int adSlot) {
        float[] center = getScreenCenter();
        if (center == null || container == null) {
            return;
        }
        Logger6.logInfo(name + " - click on slot " + adSlot + " at " + center[0] + "," + center[1]);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, center[0], center[1], 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, center[0], center[1], 0);
        container.dispatchTouchEvent(down);
        container.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    public float[] getScreenCenter() {
        return new float[]{screenWidth / 2f, screenHeight / 2f};
    }

    @Override
    public void releaseViews() {
        listener = null;
        ctaText = null;
        super.releaseViews();
    }
}
