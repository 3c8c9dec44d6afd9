package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A web container of the SDK (by vic): the navigation bar, the offer page and a popup page over it.
 * The page reports the flow the user chose through its "Container" JS object.
 */
public final class NavigationBar extends LinearLayout {
    final Logger5 logger = Logger5.getRoot().forObject(this);
    final NavigationBar2 toolbar;
    /** The offer page; mainWebView and offerwallContainer name the same view. */
    final WebView webView, mainWebView, offerwallContainer;
    private final FrameLayout content;
    /** A page opened over the offer page; childWebView names the same view. */
    WebView popupWebView, childWebView;
    final String touchpoint;
    final String containerConfig;
    String url, callbackName;
    int contentHeight, targetHeight;
    boolean errorShown;
    /** The flow the page chose (a key of the container config's selector_flows), and the customer's flow id. */
    public String flowId, customerFlowId;

    NavigationBar(Context context, String vic, String containerConfig, byte preload) {
        this(context, vic, containerConfig);
    }

    NavigationBar(Context context, String vic, String containerConfig) {
        super(context);
        setOrientation(VERTICAL);
        this.touchpoint = vic;
        this.containerConfig = containerConfig;
        toolbar = new NavigationBar2(context);
        toolbar.back = new NavigationBackListener(this);
        toolbar.close = new NavigationCloseListener(this);
        toolbar.reload = new NavigationReloadListener(this);
        toolbar.up = new NavigationUpListener(this);
        toolbar.refresh = new NavRefreshCallback(this);
        toolbar.offers = new NavigationOfferListener(this, context);
        toolbar.offerwallListener = new NavOfferwallCallback(this);
        addView(toolbar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content = new FrameLayout(context);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        webView = mainWebView = offerwallContainer = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new SelectorConfigHolder(this));
        webView.setWebChromeClient(new ConsoleChromeClient(this));
        webView.addJavascriptInterface(this, "Container");
        content.addView(webView);
    }

    /**
     * The container a web container activity shows for its vic: the one WebFlow preloaded, now
     * living on the activity, or one made as PreloadTask makes it from the url and nav_bar_url extras.
     */
    public static NavigationBar forActivity(Activity activity) {
        Intent intent = activity.getIntent();
        NavigationBar bar = WebFlow.getWebContainer(intent.getStringExtra("vic"));
        if (bar != null) {
            ((MutableContextWrapper) bar.getContext()).setBaseContext(activity);
            return bar;
        }
        bar = new NavigationBar(activity, intent.getStringExtra("vic"), intent.getStringExtra("container_config"));
        bar.load(intent.getStringExtra("url"), intent.getStringExtra("nav_bar_url"));
        return bar;
    }

    @JavascriptInterface public void selectFlow(String flowId, String customerFlowId) {
        this.flowId = flowId;
        this.customerFlowId = customerFlowId;
    }

    void load(String url, String navBarUrl) {
        toolbar.load(navBarUrl);
        loadPage(url, null);
    }

    void loadPage(String url, String callbackName) {
        this.url = url;
        this.callbackName = callbackName;
        post(new LoadUrlRunnable(this, url, callbackName));
    }

    void hideWebView() {
        if (popupWebView == null) return;
        content.removeView(popupWebView);
        popupWebView.destroy();
        popupWebView = childWebView = null;
    }

    public void goBack() {
        WebView view = popupWebView != null ? popupWebView : webView;
        if (view.canGoBack()) view.goBack();
        else if (popupWebView != null) hideWebView();
        else close();
    }

    void close() {
        closeNavigation(this);
    }

    void reset() {
        hideWebView();
        toolbar.resetState();
    }

    void openOffer(Context context, String offerUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(offerUrl));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    void refreshLayout() {
        requestLayout();
        invalidate();
    }

    void setContainerHeight(int height) {
        targetHeight = height;
        post(new ResizeContentRunnable(this));
    }

    /** Ends the screen that shows the container. */
    static void closeNavigation(NavigationBar bar) {
        Context context = bar.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper)
            context = ((ContextWrapper) context).getBaseContext();
        if (context instanceof Activity) ((Activity) context).finish();
    }

    static void onDialogClosed(NavigationBar bar) {
        bar.errorShown = false;
    }

    static void shareUrl(Context context, String url) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url);
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
