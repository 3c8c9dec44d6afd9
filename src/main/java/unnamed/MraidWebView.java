/*
 * WebView that hosts MRAID ad content and keeps the page informed of its state. The constructor
 * restricts file and content access, enables JavaScript and DOM storage, and records the screen
 * size and starting orientation. Visibility changes and size changes are sent into the page
 * through MraidBridge. All three ways to close (restoreDefaultView, handleCloseClick and the back
 * key) detach the view and put back defaultLayoutParams. They then return state to NORMAL, restore
 * orientation, and fire close, "default" state and size events. Orientation requests are posted to
 * the main looper, and the activity's first requested orientation is kept so it can be restored.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

public final class MraidWebView extends WebView {

    private final int requestId;
    final StateListener stateListener;
    /**
     * A Configuration orientation read once at construction. Each close path passes it to
     * applyOrientation.
     */
    final int originalOrientation;
    // Original layout params, restored when the ad returns to its default state
    ViewGroup.LayoutParams defaultLayoutParams;
    // Screen size in pixels
    float screenWidth;
    float screenHeight;
    /**
     * When set, restoreDefaultView removes and notifies this view instead of the one it was given.
     */
    MraidWebView expandedWebView;
    /**
     * Created by createCloseButton. restoreDefaultView hides it and clears its image.
     */
    ImageView closeButton;
    ImageLoader4.PageDownloadTask listener;
    boolean pendingClose;
    String contentId;
    String baseUrl;
    /**
     * Decides what a close must undo. NORMAL means there is no reattachment and no orientation
     * restore.
     */
    MraidWebView.ViewState state;
    boolean isReady = true;
    Activity activity;
    MraidWebView.CloseCallback closeCallback;

    @SuppressLint("SetJavaScriptEnabled")
    public MraidWebView(Activity activity, ViewGroup parentContainer, AdTypes.AdFormat adType, String baseUrl, MraidWebView.ViewState state, String contentId, MraidWebView.CloseCallback closeCallback, boolean supportSave, MraidWebView.StateListener listener) {
        super(activity);
        this.requestId = 1234;
        this.stateListener = listener;
        // fromValue returns null unless typeName is exactly "banner" or "fullscreen".
        this.placementType = MraidWebView.PlacementType.fromValue(adType.typeName);
        this.adType = adType;
        this.activity = activity;
        this.baseUrl = baseUrl;
        // Seeded from the current visibility, so onVisibilityChanged only fires an event on a real
        // change.
        this.wasVisible = this.getVisibility() == View.VISIBLE;
        this.state = state;
        this.parentContainer = parentContainer;
        this.contentId = contentId;
        this.closeCallback = closeCallback;
        this.originalOrientation = this.getResources().getConfiguration().orientation;
        this.setScrollContainer(false);
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);
        this.getSettings().setJavaScriptEnabled(true);
        this.getSettings().setDomStorageEnabled(true);
        this.getSettings().setLoadsImagesAutomatically(true);
        this.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.getSettings().setSaveFormData(false);
        this.getSettings().setSavePassword(false);
        this.getSettings().setAllowFileAccess(false);
        // Remote debugging of web contents is enabled only for debuggable apps on KitKat and
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // These settings first exist in the API levels checked, so older devices skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.getSettings().setAllowContentAccess(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.getSettings().setAllowFileAccessFromFileURLs(false);
            this.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        // This must follow the activity assignment above, since it reads the display through the
        // activity.
        this.updateScreenSize();
        this.setWebChromeClient(new WebChromeClient());
        this.setWebViewClient(new MraidWebViewClient(this, supportSave, contentId));
    }

    /**
     * Uses base URL "default", NORMAL state, no close callback and no save support.
     */
    public MraidWebView(Activity activity, ViewGroup parentContainer, AdTypes.AdFormat adType, String contentId, MraidWebView.StateListener listener) {
        this(activity, parentContainer, adType, "default", MraidWebView.ViewState.NORMAL, contentId, null, false, listener);
    }

    @Override
    protected final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        boolean visible;
        // INVISIBLE and GONE both count as not viewable
        if (visibility == View.VISIBLE) {
            visible = true;
        } else {
            visible = false;
        }

        // For example, going from VISIBLE to GONE sends fireVisibilityChangedEvent('false') once.
        // A later change to INVISIBLE sends nothing, because both count as not viewable.
        if (visible != this.wasVisible) {
            this.wasVisible = visible;
            boolean viewable = this.wasVisible;
            String scriptEvent = MraidEvent.VISIBILITY_CHANGED.script;
            String script = ("javascript:" + scriptEvent).replace("%IS_VIEWABLE", Boolean.toString(viewable));
            this.loadUrl(script);
        }
    }

    /**
     * Undoes an expand or resize. The close event goes to expandedWebView when one exists, and
     * otherwise to this view after webView is detached and its default layout is restored.
     */
    private void restoreDefaultView(WebView webView) {
        if (this.closeButton != null) {
            // INVISIBLE, so the button keeps its place but shows nothing
            this.closeButton.setVisibility(View.INVISIBLE);
            this.closeButton.setImageDrawable(null);
        }

        if (this.expandedWebView != null) {
            removeFromParent(this.expandedWebView);
            MraidBridge.fireAdClosed(this.expandedWebView);
        } else {
            removeFromParent(webView);
            webView.setLayoutParams(this.defaultLayoutParams);
            MraidBridge.fireAdClosed(this);
        }

        // EXPANDED_TO_URL resets state and orientation but is not added back to parentContainer.
        if (this.state != MraidWebView.ViewState.NORMAL) {
            if (this.state == MraidWebView.ViewState.EXPANDED || this.state == MraidWebView.ViewState.RESIZED) {
                this.parentContainer.addView(webView, this.defaultLayoutParams);
            }

            // State has to become NORMAL before applyOrientation, which does nothing while the
            // state is RESIZED or EXPANDED_TO_URL.
            this.state = MraidWebView.ViewState.NORMAL;
            OrientationEventListener listener = this.orientationListener;
            if (listener != null) {
                listener.disable();
            }

            this.applyOrientation(this.originalOrientation, true);
        }

        // Sent on every close, even from NORMAL, along with the default size taken from
        // defaultLayoutParams.
        MraidBridge.fireStateChanged(this, "default");
        ViewGroup.LayoutParams params = this.defaultLayoutParams;
        this.notifySizeChanged(params.width, params.height);
    }

    /**
     * Matches only a url that ends in "#click". For example, "page#click" gives true and
     * "page#click2" gives false.
     */
    static boolean shouldLoadInline(String url) {
        return url.endsWith("#click");
    }

    /**
     * Sends the display's pixel size as the new size, then records the current configuration
     * orientation.
     */
    static void updateOrientation(MraidWebView webView) {
        webView.notifySizeChanged(webView.activity.getWindowManager().getDefaultDisplay().getWidth(),
                webView.activity.getWindowManager().getDefaultDisplay().getHeight());
        webView.lastOrientation = webView.getResources().getConfiguration().orientation;
    }

    /**
     * The same sequence as restoreDefaultView, but without the expandedWebView branch. It always
     * detaches and re-lays out the given view, and it also marks isReady.
     */
    static void handleCloseClick(MraidWebView webView, View closeView) {
        webView.isReady = true;
        if (closeView != null) {
            closeView.setVisibility(View.INVISIBLE);
        }

        removeFromParent(webView);
        webView.setLayoutParams(webView.defaultLayoutParams);
        MraidBridge.fireAdClosed(webView);
        if (webView.state != MraidWebView.ViewState.NORMAL) {
            if (webView.state == MraidWebView.ViewState.EXPANDED || webView.state == MraidWebView.ViewState.RESIZED) {
                webView.parentContainer.addView(webView, webView.defaultLayoutParams);
            }

            webView.state = MraidWebView.ViewState.NORMAL;
            OrientationEventListener listener = webView.orientationListener;
            if (listener != null) {
                listener.disable();
            }

            webView.applyOrientation(webView.originalOrientation, true);
        }

        MraidBridge.fireStateChanged(webView, "default");
        ViewGroup.LayoutParams params = webView.defaultLayoutParams;
        webView.notifySizeChanged(params.width, params.height);
    }

    /**
     * Does nothing for a detached view. The parent is assumed to be a ViewGroup.
     */
    static void removeFromParent(View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    static void performClose(MraidWebView owner, WebView webView) {
        owner.restoreDefaultView(webView);
    }

    /**
     * UNSPECIFIED is always allowed. Otherwise the activity's declared orientation decides. For
     * example, an activity declared portrait allows only a portrait request. Without a declared
     * orientation, the request is allowed only if the activity handles the configuration changes
     * itself. A missing activity or a failed lookup gives false.
     */
    private boolean isOrientationAllowed(int requestedOrientation) {
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            return true;
        }
        if (this.activity == null) {
            return false;
        }

        ActivityInfo info;
        try {
            PackageManager packageManager = this.activity.getPackageManager();
            ComponentName componentName = new ComponentName(this.activity, this.activity.getClass());
            info = packageManager.getActivityInfo(componentName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        int foundOrientation = info.screenOrientation;
        if (foundOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            return foundOrientation == requestedOrientation;
        }

        // Without a fixed orientation the activity must handle orientation (and, from API 13, screen size) changes itself
        boolean handlesChanges = CommonUtils.hasFlag(info.configChanges, ActivityInfo.CONFIG_ORIENTATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            if (handlesChanges && CommonUtils.hasFlag(info.configChanges, ActivityInfo.CONFIG_SCREEN_SIZE)) {
                handlesChanges = true;
            } else {
                handlesChanges = false;
            }
        }

        return handlesChanges;
    }

    boolean pendingExpand;
    final MraidWebView.PlacementType placementType;
    final AdTypes.AdFormat adType;
    final ViewGroup parentContainer;
    OrientationEventListener orientationListener;
    int lastOrientation;
    /**
     * The activity's requested orientation from before the first change made here. null means
     * nothing is saved.
     */
    private Integer savedOrientation;
    private boolean wasVisible;

    /**
     * Saves only the first original orientation, so repeated requests cannot overwrite it. The
     * change is posted to the main looper to run on the UI thread.
     */
    private void requestOrientation(int orientation) {
        if (savedOrientation == null) {
            savedOrientation = activity.getRequestedOrientation();
        }

        Handler handler = new Handler(Looper.getMainLooper());
        SetOrientationRunnable orientationRunnable = new SetOrientationRunnable(this, orientation);
        handler.post(orientationRunnable);
    }

    /**
     * Always returns true.
     */
    static boolean markPendingExpand(MraidWebView webView) {
        webView.pendingExpand = true;
        return true;
    }

    /**
     * Acts only in EXPANDED or NORMAL state, and only for an allowed orientation. For example,
     * with a saved orientation of 1, a call with UNSPECIFIED and true requests 1 and clears the
     * save. Because the save is non-null at that point, requestOrientation leaves it alone first.
     * With false instead, the device's current rotation is requested.
     */
    public final void applyOrientation(int newOrientation, boolean applyExisting) {

        if (isOrientationAllowed(newOrientation)) {
            ViewState viewState = state;
            if (viewState == ViewState.EXPANDED || viewState == ViewState.NORMAL) {
                if (newOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    if (applyExisting) {
                        Integer savedOrientation = this.savedOrientation;
                        if (savedOrientation != null) {
                            this.requestOrientation(savedOrientation);
                            this.savedOrientation = null;
                        }
                    } else {
                        try {
                            requestOrientation(getDeviceOrientation());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    requestOrientation(newOrientation);
                }
            }
        }
    }

    /**
     * Gives 1 for rotation "0" or "180", 0 for "90" or "270" and -1 for anything else, including
     * when the lookup throws
     */
    private int getDeviceOrientation() {
        int orientation = -1;

        try {
            String rotation = DeviceInfo.getInstance(activity.getApplicationContext()).getRotationDegrees();
            if (!"0".equals(rotation) && !"180".equals(rotation)) {
                if (!"90".equals(rotation) && !"270".equals(rotation)) {
                    return orientation;
                }
                orientation = 0;
            } else {
                orientation = 1;
            }
        } catch (Exception e) {
        }

        return orientation;
    }

    /**
     * Raw pixel size of the default display, stored as floats.
     */
    final void updateScreenSize() {
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();

    }

    /**
     * width and height are in pixels. They are sent together with the view's on-screen position,
     * and all four are converted to dp. The int casts drop any fraction.
     */
    final void notifySizeChanged(int width, int height) {
        int[] location = getScreenLocation(this);
        int left = location[0];
        int top = location[1];
        MraidBridge.fireSizeChanged(this, (int) CommonUtils.pixelsToDp(width, activity), (int) CommonUtils.pixelsToDp(height, activity), (int) CommonUtils.pixelsToDp(left, activity), (int) CommonUtils.pixelsToDp(top, activity));
        new StringBuilder("w: ").append(width).append(" h: ").append(height).append(" x: ").append(left).append(" y: ").append(top);
    }

    /**
     * Returns the x and y position on screen, in that order.
     */
    static int[] getScreenLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    /**
     * The button image is decoded from a Base64 constant into a bitmap background. Size and margin
     * are converted from dp to pixels, and placement is posted to the main looper instead of being
     * done inline.
     */
    final void createCloseButton() {
        this.closeButton = new ImageView(activity);
        byte[] data = Base64.decode(CommonUtils.encodedImageTwo, Base64.DEFAULT);
        Bitmap closeButtonImage = BitmapFactory.decodeByteArray(data, 0, data.length);
        BitmapDrawable imgDrawable = new BitmapDrawable(activity.getResources(), closeButtonImage);
        this.closeButton.setBackgroundDrawable(imgDrawable);
        this.closeButton.setOnClickListener(new CloseClickListener3(this));
        int sizeInPixels = CommonUtils.dpToPixels(activity, CommonUtils.largeSize);
        int marginInPixels = CommonUtils.dpToPixels(activity, CommonUtils.smallSize);
        Handler handler = new Handler(Looper.getMainLooper());
        PlaceCloseButtonRunnable runnable = new PlaceCloseButtonRunnable(this, sizeInPixels, marginInPixels);
        handler.post(runnable);
    }

    @Override
    public final boolean dispatchKeyEventPreIme(KeyEvent event) {
        new StringBuilder("rm WebView dispatchKeyEventPreIme(").append(event).append(")");
        // Back key closes an expanded or resized banner
        if (this.state != MraidWebView.ViewState.NORMAL && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK && this.adType == AdTypes.AdFormat.BANNER) {
            this.restoreDefaultView(this);
            return true;
        }

        // Every other key goes through the default pre-IME dispatch
        return super.dispatchKeyEventPreIme(event);
    }

    enum PlacementType {
        INLINE("banner"),
        INTERSTITIAL("fullscreen");

        private final String value;

        PlacementType(String value) {
            this.value = value;
        }

        /**
         * Exact, case-sensitive match on value. For example, "Banner" gives null.
         */
        static MraidWebView.PlacementType fromValue(String value) {
            for (MraidWebView.PlacementType current : PlacementType.values()) {
                if (current.value.equals(value)) {
                    return current;
                }
            }

            return null;
        }
    }

    interface CloseCallback {
        void onClose();
    }

    public interface StateListener {
        void onReady();

        void onPropertiesChanged(Integer width, String height);

        void onLoadComplete(String contentId, boolean success);
    }

    /**
     * NORMAL is the default layout. Every close path returns the view to it.
     */
    enum ViewState {
        NORMAL,
        EXPANDED,
        EXPANDED_TO_URL,
        RESIZED;

    }
}
