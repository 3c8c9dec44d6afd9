package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.GestureDetectorCompat;

import co.draretec.model.Advertisement;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One lock screen page slot. The setters configure the slot before {@link #build()} makes the
 * page view; the lifecycle calls come from the lock screen as the page is shown, paused and
 * released.
 */
public abstract class AdSlot {

    /**
     * Told when the slot's content is ready, with the slot index.
     */
    public interface SlotListener {
        void onSlotChanged(int slotIndex);
    }

    /**
     * Decoded images shared by all slots, keyed by image path.
     */
    static final HashMap<String, Bitmap> drawableCache = new HashMap<>();

    protected Activity activity;
    protected Advertisement advertisement;
    protected int slotId = -1;
    protected String placementId;
    protected SlotListener slotListener;
    protected GestureDetectorCompat gestureDetector;
    protected ArrayList<TouchRegion> touchRegions = new ArrayList<>();

    protected AdSlot(Activity activity) {
        this.activity = activity;
    }

    public static void clearDrawableCache() {
        synchronized (drawableCache) {
            drawableCache.clear();
        }
    }

    public AdSlot setSlotId(int slotId) {
        this.slotId = slotId;
        return this;
    }

    public AdSlot setPlacement2(String placementId) {
        this.placementId = placementId;
        return this;
    }

    public AdSlot setSlotListener(SlotListener slotListener) {
        this.slotListener = slotListener;
        return this;
    }

    public void setAdvertisement(Advertisement advertisement) {
        this.advertisement = advertisement;
    }

    /**
     * Touches on the slot are fed to the detector; the placement id comes from the ad options.
     */
    public void attachGestureDetector(GestureDetectorCompat detector, String placementId) {
        this.gestureDetector = detector;
        if (placementId != null) {
            this.placementId = placementId;
        }
    }

    public ArrayList<TouchRegion> getTouchAreas() {
        return touchRegions;
    }

    /**
     * Makes the page view and its listener, or returns null when there is nothing to show.
     */
    public abstract SelectorItem build();

    /**
     * The slot's page became the current page.
     */
    public void onSlotLoaded(int position, AdConfig2 config) {
    }

    /**
     * The user acted on the slot's page.
     */
    public void onSlotVisible(int slot) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * The page is left; the slot stops what it plays until onSlotLoaded.
     */
    public void onDetach() {
    }

    public void releaseViews() {
        gestureDetector = null;
        slotListener = null;
    }

    protected final void notifySlotChanged() {
        if (slotListener != null) {
            slotListener.onSlotChanged(slotId);
        }
    }
}
