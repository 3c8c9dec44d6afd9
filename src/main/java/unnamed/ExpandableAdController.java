/*
 * Hosts an HTML ad in an AdWebView and turns its expand and resize requests into ResizeController
 * sessions. loadAd, destroyAd and resetAd post their work to the UI thread. The web view callbacks
 * built in createAdView start expand sessions or move the view into a floating resize container.
 * The lazily built ResizeController reports back through a listener that updates the web view's
 * state string and forwards events to the AdViewListener. An expand that carries a URL loads it
 * into a second, initially invisible web view through LoadContentRunnable. The callbacks that end
 * a session drop the controller and destroy that second view.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.millennialmedia.internal.MMActivity;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpandableAdController
        extends BaseAdController {
    static final String TAG = "bxk";

    /**
     * Every ad event goes here, and the callbacks call it without a null check, so after the
     * no-argument constructor this field must be set before any web view callback fires.
     */
    public AdViewListener listener;
    /**
     * Written on the UI thread and volatile because runnables and callbacks read it.
     */
    volatile AdWebView adWebView;
    /**
     * Second web view, built only when an expand request carries a URL. It is destroyed and
     * cleared by DestroyViewRunnable when the session ends.
     */
    volatile AdWebView expandedWebView;
    /**
     * Built on demand by getResizeController and set back to null when a session restores, shows
     * or closes, so the next request starts with a new controller. LoadContentRunnable reads it
     * from a background thread.
     */
    volatile ResizeController resizeController;

    /**
     * The three patterns are used only by looksLikeHtml. They ignore case and match only the start
     * of a tag, so <P also matches <PRE and <A also matches <ABBR.
     */
    private static final Pattern htmlPattern = Pattern.compile("<HTML", Pattern.CASE_INSENSITIVE);
    private static final Pattern headBodyPattern = Pattern.compile("<HEAD|<BODY",
                                                                   Pattern.CASE_INSENSITIVE);
    private static final Pattern htmlTagPattern =
            Pattern.compile("<SCRIPT|<IMG|<A|<DIV|<SPAN|<P|<H1|<H2|<H3|<H4|<H5|<H6|<IFRAME",
                            Pattern.CASE_INSENSITIVE);

    public ExpandableAdController(final AdViewListener listener) {
        this.listener = listener;
    }

    /**
     * Leaves listener null. See the rule on the listener field.
     */
    public ExpandableAdController() {
    }

    /**
     * Safe to call from any thread because the work is posted to the UI thread. The new web view
     * replaces whatever adWebView held before.
     */
    public final void loadAd(final Context context,
                             final String content,
                             final ExpandProperties properties,
                             final AdOptions options) {
        AsyncUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adWebView = createAdView(context, options, properties, listener);
                adWebView.setContent(content);
            }
        });
    }

    /**
     * The work runs on the UI thread. Once adWebView is null, further calls do nothing.
     */
    public final void destroyAd() {
        AsyncUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adWebView != null) {
                    adWebView.destroy();
                    adWebView = null;
                }
            }
        });
    }

    /**
     * Ends any resize or expand through the controller's reset, then sets a white background
     * again, replacing the transparent color onExpandRequest may have set.
     */
    public final void resetAd() {
        AsyncUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (resizeController != null) {
                    resizeController.reset();
                }

                final AdWebView webView = adWebView;
                if (webView == null) {
                    if (Logger2.isLoggable()) {
                        Logger2.error(TAG);
                    }
                }

                if (webView != null) {
                    webView.setBackgroundColor(Color.WHITE);
                }
            }
        });
    }

    /**
     * Used both for the main ad and, from onExpandRequest, for the second view of a URL expand.
     * The returned view's callbacks all route into this controller.
     */
    final AdWebView createAdView(final Context context,
                                 final AdOptions options,
                                 final ExpandProperties properties,
                                 final AdViewListener listener) {
        // Transparency applies only to interstitials whose properties ask for it. A banner with
        // transparent properties still gets false here.
        boolean useTransparency = false;
        if (options.interstitial) {
            if (properties != null && properties.isTransparent()) {
                useTransparency = true;
            }
        }

        // Held weakly, and the callbacks look the context up only when a URL expand needs to build
        // a second view. If the context has been collected by then, that expand fails.
        final WeakReference<Context> contextRef = new WeakReference<Context>(context);
        AdWebView.AdWebViewOptions adWebViewOptions =
                new AdWebView.AdWebViewOptions(options.interstitial,
                                               useTransparency,
                                               options.allowOrientationChange,
                                               options.allowResize);
        return new AdWebView(context, adWebViewOptions, new AdWebView.AdWebViewListener() {
            @Override
            public void onLoaded() {
                // With custom close, loaded and default-state events are not forwarded. The second
                // view of a URL expand is built with useCustomClose true, so its events stop here.
                if (!options.useCustomClose) {
                    listener.onLoaded();
                }
            }

            @Override
            public void onDefaultState() {
                if (!options.useCustomClose) {
                    listener.onDefaultState();
                }
            }

            @Override
            public void onHidden() {
                listener.onHidden();
            }

            @Override
            public void onClose() {
                listener.onClose();
            }

            @Override
            public void onReset() {
                resetAd();
            }

            @Override
            public final boolean onExpandRequest(final ResizeController.ExpandParams expandParams) {
                AdWebView webView = adWebView;
                if (webView == null) {
                    if (Logger2.isLoggable()) {
                        Logger2.error(TAG);
                    }
                }

                if (webView == null) {
                    Logger2.error(TAG);
                    return false;
                }

                final ResizeController resizeController = getResizeController();

                boolean single = false;

                // The ad's own allowExpand option always replaces whatever the request carried.
                expandParams.allowExpand = options.allowExpand;

                if (!TextUtils.isEmpty(expandParams.url)) {
                    final Context context = contextRef.get();
                    if (context == null) {
                        Logger2.error(TAG);
                        return false;
                    }

                    // The second view is a non-interstitial with custom close that keeps the ad's
                    // orientation and resize options. This constructor leaves its allowExpand
                    // true.
                    AdOptions newOptions =
                            new AdOptions(false, options.allowOrientationChange,
                                          options.allowResize, true);
                    expandedWebView = createAdView(context, newOptions, properties, listener);

                    AdWebViewState state = expandedWebView.state;
                    // Stays marked as preloading and invisible until LoadContentRunnable sets its
                    // content and makes it visible.
                    if (state != null) state.preloading = true;

                    expandedWebView.setVisibility(View.INVISIBLE);

                    final AdWebView expandedWebView = ExpandableAdController.this.expandedWebView;
                    // With weak references, the background load gives up if the view or the
                    // controller is gone before the fetch returns.
                    final WeakReference<ResizeController> resizeControllerRef =
                            new WeakReference<ResizeController>(ExpandableAdController.this
                                                                        .resizeController);
                    final WeakReference<AdWebView> adViewRef =
                            new WeakReference<AdWebView>(expandedWebView);
                    AsyncUtil.runInBackground(new LoadContentRunnable(ExpandableAdController.this,
                                                                      expandParams,
                                                                      adViewRef,
                                                                      resizeControllerRef));
                    // From here on, the second view rather than the ad view receives transparency
                    // and is expanded.
                    webView = ExpandableAdController.this.expandedWebView;
                } else {
                    // Only a banner without a url counts as a single-view expand. Both
                    // interstitials and URL expands go down the no-restore branch below.
                    single = !options.interstitial;
                }

                if (properties != null && properties.isTransparent()) {
                    webView.setBackgroundColor(Color.TRANSPARENT);
                    expandParams.transparent = true;
                }

                // Only one session may run at a time. A second expand is refused here, and
                // onResizeRequest refuses in the same case.
                if (resizeController.session != null) {
                    Logger2.error(ResizeController.TAG);
                    return false;
                }

                // Expanding in place keeps the view's current state for restoring later
                if (single) {
                    resizeController.saveViewState(webView);
                } else {
                    resizeController.setRestoreOnClose(false);
                }

                // Copies allowExpand into a, transparent into b and orientation into c, for the
                // options passed to expand.
                MMActivity.b activityConfig = new MMActivity.b();
                activityConfig.a = expandParams.allowExpand;
                activityConfig.c = expandParams.orientation;
                activityConfig.b = expandParams.transparent;

                // The session is stored before expand runs and cleared if expand fails. This keeps
                // a failed attempt from blocking later requests through the session checks.
                resizeController.session = resizeController.new ExpandSession();
                if (resizeController.session.expand(webView, expandParams, activityConfig)) {
                    return true;
                }

                resizeController.session = null;
                return false;
            }

            @Override
            public final boolean onResizeRequest(final ResizeController.ResizeRequest request) {
                final View view = adWebView;
                if (view == null) {
                    if (Logger2.isLoggable()) {
                        Logger2.error(TAG);
                    }
                }

                if (view == null) {
                    Logger2.error(TAG);
                    return false;
                }

                ResizeController resizeController = getResizeController();
                if (resizeController.session != null) {
                    Logger2.error(ResizeController.TAG);
                } else {
                    // Records whether this call created the container, so that only a container
                    // made here is discarded when the resize fails.
                    boolean containerCreated = resizeController.resizeContainer == null;
                    if (containerCreated) {
                        resizeController.resizeContainer =
                                resizeController.new ResizeContainer(view.getContext());
                    }

                    ResizeController.ResizeContainer container = resizeController.resizeContainer;
                    boolean resized;
                    // Each failure sets resized to false and breaks out of this block to the
                    // cleanup below.
                    resize:
                    {
                        if (!AsyncUtil.isUiThread()) {
                            Logger2.error(ResizeController.getTag());
                            resized = false;
                        } else {
                            // The visible bounds are measured once, on the first resize into this
                            // container, and reused by every later resize.
                            if (container.bounds == null) {
                                container.bounds = ViewUtil.getVisibleBounds(view);
                            }

                            Rect rect = new Rect();
                            // The first resize starts from the view's on-screen position, and
                            // later ones start from the position saved in the resize state. For a
                            // view at (100, 200) with offsets (10, -20) and size 300x50, the rect
                            // is left 110, top 180, right 410, bottom 230.
                            if (ResizeController.getResizeState(resizeController) == null) {
                                Point point = ViewUtil.getViewPosition(view);
                                rect.left = point.x + request.offsetX;
                                rect.top = point.y + request.offsetY;
                            } else {
                                rect.left = ResizeController.getResizeState(resizeController).position.x
                                        + request.offsetX;
                                rect.top = ResizeController.getResizeState(resizeController).position.y
                                        + request.offsetY;
                            }
                            rect.right = rect.left + request.width;
                            rect.bottom = rect.top + request.height;

                            // Unless offscreen placement is allowed, the rect is fitted into the
                            // bounds, and the resize fails if it still does not lie inside them.
                            if (!request.allowOffscreen) {
                                ((ResizeController.ResizeContainer) null).fitInside(rect, container.bounds);
                                if (!container.bounds.contains(rect)) {
                                    Logger2.error(ResizeController.getTag());
                                    resized = false;
                                    break resize;
                                }
                            }

                            // The close area must lie inside the visible bounds even when
                            // allowOffscreen is true. Otherwise the resize fails before anything
                            // is moved.
                            Rect closeRect = ((ResizeController.ResizeContainer) null)
                                    .getCloseAreaRect(request.customClosePosition, rect);
                            if (container.bounds.contains(closeRect)) {
                                ResizeController.getListener(resizeController)
                                                .onResizing(request.width, request.height);

                                // First resize moves the view from its parent into the container
                                if (ResizeController.getResizeState(resizeController) == null) {
                                    // saveViewState runs while the view still has its original
                                    // parent. That parent, taken from the resize state, is hidden
                                    // once the view has moved into the container.
                                    resizeController.saveViewState(view);
                                    ViewGroup decorView = ViewUtil.getDecorView(view);
                                    if (decorView == null) {
                                        Logger2.error(ResizeController.getTag());
                                        resized = false;
                                        break resize;
                                    }
                                    ViewUtil.attachView(container, view);
                                    ViewUtil.attachView(decorView, container);
                                    ViewGroup originalParent =
                                            ResizeController.getResizeState(resizeController).parentRef.get();
                                    if (originalParent != null) {
                                        originalParent.setVisibility(View.INVISIBLE);
                                    }
                                }

                                // The view fills the container. The container is sized to the
                                // request and placed at the rect's top-left by translation rather
                                // than by layout margins.
                                view.setLayoutParams(new RelativeLayout.LayoutParams(request.width,
                                                                                     request.height));
                                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                                layoutParams.width = request.width;
                                layoutParams.height = request.height;
                                container.setLayoutParams(layoutParams);
                                container.setTranslationX(rect.left);
                                container.setTranslationY(rect.top);

                                Context containerContext = container.getContext();
                                String closePosition = request.customClosePosition;
                                // The close area is created once per container as a transparent,
                                // clickable view. It is brought to the front on every resize so
                                // that it sits above the ad view.
                                if (container.closeArea == null) {
                                    container.closeArea = new View(containerContext);
                                    container.closeArea.setBackgroundColor(Color.TRANSPARENT);
                                    container.closeArea.setOnClickListener(
                                            new ResizeCloseClickListener(container));
                                    ViewUtil.attachView(container, container.closeArea);
                                }

                                int closeAreaSize = ResizeController.closeAreaSize;
                                RelativeLayout.LayoutParams params =
                                        new RelativeLayout.LayoutParams(closeAreaSize, closeAreaSize);
                                // Each rule places the close area within the container. Any other
                                // value, such as top-left, adds no rule, and RelativeLayout then
                                // leaves the area at the top-left.
                                if (closePosition.equals("top-right")) {
                                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                } else if (closePosition.equals("top-center")) {
                                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                } else if (closePosition.equals("bottom-left")) {
                                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                } else if (closePosition.equals("bottom-center")) {
                                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                } else if (closePosition.equals("bottom-right")) {
                                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                } else if (closePosition.equals("center")) {
                                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                }
                                container.closeArea.setLayoutParams(params);
                                container.closeArea.bringToFront();

                                // The resized state is recorded only after the view has been
                                // moved, sized and given its close area.
                                ResizeController.setState(resizeController, view,
                                                          ResizeController.State.STATE_RESIZED);
                                resized = true;
                            } else {
                                Logger2.error(ResizeController.getTag());
                                resized = false;
                            }
                        }
                    }

                    if (resized) {
                        return true;
                    }

                    if (containerCreated) {
                        resizeController.resizeContainer = null;
                    }
                }

                return false;
            }

            @Override
            public final void onOrientationChange(final int orientation) {
                if (resizeController != null) {
                    ResizeController.ExpandSession session = resizeController.session;
                    if (session != null) {
                        MMActivity activity = session.activity;
                        if (orientation != activity.getRequestedOrientation()) {
                            activity.a.b.c = orientation;
                            activity.setRequestedOrientation(orientation);
                        }
                    }
                }
            }

            @Override
            public final void onDestroyed() {
                if (resizeController != null && resizeController.isResizing()) {
                    resizeController.reset();
                }

                listener.onDestroyed();
            }

            @Override
            public void onDone() {
            }
        });
    }

    @Override
    public final boolean looksLikeHtml(final String content) {
        if (content == null) {
            return false;
        }

        try {
            // Content that parses as a JSON object is never treated as HTML, whatever tags its
            // strings contain.
            new JSONObject(content);
            return false;
        } catch (JSONException ignore) {
        }

        Matcher matcher = headBodyPattern.matcher(content);
        if (matcher.find()) {
            return true;
        }

        // The same matcher and input are reused, with only the pattern swapped. Each earlier
        // search failed before reaching this point.
        matcher.usePattern(htmlPattern);
        if (matcher.find()) {
            return false;
        }

        matcher.usePattern(htmlTagPattern);
        if (matcher.find()) {
            return true;
        }

        return false;
    }

    /**
     * Builds the controller on first use, with a listener that keeps the ad view's state string in
     * step and forwards events. Every callback except onClosed does nothing when adWebView is
     * null.
     */
    final ResizeController getResizeController() {
        if (resizeController == null) {
            resizeController = new ResizeController(new ResizeController.ResizeListener() {
                @Override
                public final void onResizing(final int width, final int height) {
                    final AdWebView webView = adWebView;
                    if (webView == null) {
                        if (Logger2.isLoggable()) {
                            Logger2.error(TAG);
                        }
                    }

                    if (webView != null) {
                        webView.refresh();
                        listener.onResizing(width, height);
                    }
                }

                @Override
                public final void onResized(final int width, final int height) {
                    // Sets the state to resized and reports the size with restricted false.
                    // onRestored later reports true.
                    final AdWebView webView = adWebView;
                    if (webView == null) {
                        if (Logger2.isLoggable()) {
                            Logger2.error(TAG);
                        }
                    }

                    if (webView != null) {
                        AdWebViewState state = webView.state;
                        if (state != null) state.setState("resized");
                        listener.onResized(width, height, false);
                    }
                }

                @Override
                public final void onPreparing() {
                    final AdWebView webView = adWebView;
                    if (webView == null) {
                        if (Logger2.isLoggable()) {
                            Logger2.error(TAG);
                        }
                    }

                    if (webView != null) {
                        webView.refresh();
                    }
                }

                @Override
                public final void onRestored(final int width, final int height) {
                    // Ends a resize: the state goes back to default, the listener gets restricted
                    // true, the second view is destroyed on the UI thread, and the controller is
                    // dropped so the next request builds a new one.
                    final AdWebView webView = adWebView;
                    if (webView == null) {
                        if (Logger2.isLoggable()) {
                            Logger2.error(TAG);
                        }
                    }
                    if (webView != null) {
                        AdWebViewState state = webView.state;
                        if (state != null) state.setState("default");
                        listener.onResized(width, height, true);

                        if (expandedWebView != null) {
                            AsyncUtil.runOnUiThread(new DestroyViewRunnable
                                                            (ExpandableAdController.this));
                        }

                        resizeController = null;
                    }
                }

                @Override
                public final void onCloseStarted() {
                    final AdWebView webView = adWebView;
                    if (webView == null) {
                        if (Logger2.isLoggable()) {
                            Logger2.error(TAG);
                        }
                    }

                    if (webView != null) {
                        webView.refresh();
                    }
                }

                @Override
                public final void onExpand() {
                    // fromDefault chooses default rather than expanded as the new state string.
                    final AdWebView webView = adWebView;
                    if (webView == null) {
                        if (Logger2.isLoggable()) {
                            Logger2.error(TAG);
                        }
                    }

                    if (webView != null) {
                        AdWebViewState state = webView.state;
                        if (state != null) {
                            if (state.fromDefault) {
                                state.setState("default");
                            } else {
                                state.setState("expanded");
                            }
                        }
                        listener.onExpand();
                    }
                }

                @Override
                public final void onHideStarted() {
                    final AdWebView webView = adWebView;
                    if (webView == null) {
                        if (Logger2.isLoggable()) {
                            Logger2.error(TAG);
                        }
                    }

                    if (webView != null) {
                        webView.refresh();
                    }
                }

                @Override
                public final void onShown() {
                    // Mirrors onExpand's choice: fromDefault gives hidden, otherwise default.
                    // Afterwards the second view and the controller are released, as in
                    // onRestored.
                    final AdWebView webView = adWebView;
                    if (webView == null) {
                        if (Logger2.isLoggable()) {
                            Logger2.error(TAG);
                        }
                    }

                    if (webView != null) {
                        AdWebViewState state = webView.state;
                        if (state != null) {
                            if (state.fromDefault) {
                                state.setState("hidden");
                            } else {
                                state.setState("default");
                            }
                        }

                        listener.onShown();

                        if (expandedWebView != null) {
                            AsyncUtil.runOnUiThread(new DestroyViewRunnable
                                                            (ExpandableAdController.this));
                        }

                        resizeController = null;
                    }
                }

                @Override
                public final void onClosed() {
                    // Unlike the other callbacks, this one does not depend on an ad view. The
                    // listener is always told, and the controller is always dropped.
                    listener.onClosed();

                    if (expandedWebView != null) {
                        AsyncUtil.runOnUiThread(new DestroyViewRunnable(ExpandableAdController.this));
                    }

                    resizeController = null;
                }
            });
        }

        return resizeController;
    }

    /**
     * Events forwarded by the web view callbacks and the resize listener. onResized's restricted
     * flag is false after a resize and true after a restore.
     */
    public static interface AdViewListener {
        public void onLoaded();

        public void onResizing(int width, int height);

        public void onResized(int width, int height, boolean restricted);

        public void onDefaultState();

        public void onExpanded();

        public void onClosed();

        public void onHidden();

        public void onClose();

        public void onExpand();

        public void onShown();

        public void onDestroyed();
    }

    /**
     * Immutable flags for one web view. The two-argument constructor builds an interstitial
     * without custom close, and both shorter constructors leave allowExpand true.
     */
    public static final class AdOptions {
        public final boolean interstitial;
        public final boolean allowOrientationChange;
        public final boolean allowResize;
        public final boolean useCustomClose;
        public final boolean allowExpand;

        public AdOptions(final boolean allowOrientationChange, final boolean allowResize) {
            this(true, allowOrientationChange, allowResize, false);
        }

        public AdOptions(final boolean interstitial, final boolean allowOrientationChange,
                         final boolean allowResize, final boolean useCustomClose) {
            this(interstitial, allowOrientationChange, allowResize,
                 useCustomClose, true);
        }

        public AdOptions(final boolean interstitial, final boolean allowOrientationChange,
                         final boolean allowResize, final boolean useCustomClose,
                         final boolean allowExpand) {
            this.interstitial = interstitial;
            this.allowOrientationChange = allowOrientationChange;
            this.allowResize = allowResize;
            this.useCustomClose = useCustomClose;
            this.allowExpand = allowExpand;
        }
    }
}
