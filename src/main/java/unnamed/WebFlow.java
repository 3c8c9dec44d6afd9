/*
 * Opens a web container activity for a fullscreen config. execute builds the flow and navigation
 * bar URLs with the UrlBuilder and starts the activity with them, the vic, an optional orientation
 * and, for selector setups, the container config. preload builds the same URLs and posts a
 * PreloadTask to the main thread; that task keeps one NavigationBar per vic in the static
 * registry, which getWebContainer reads. Each instance registers a WebFlowActivityListener with
 * the scheduler, so a selection made in its activity can be turned into a new flow.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.obrorio.android.views.webcontainer.WebContainerActivity;

import java.util.Hashtable;

public class WebFlow extends Flow {
    /**
     * Written on the main thread by PreloadTask and keyed by vic, so a later preload for the same
     * vic replaces the earlier container.
     */
    static Hashtable registry;
    public Logger5 flowLogger;
    private Handler mainHandler;
    protected Context context;
    FullscreenConfig config;
    private UrlBuilder stringResolver;
    FlowFactory flowFactory;
    public FlowQueue scheduler;
    FlowEvent flowModel;
    public JsCallbacks.ActivityCallback activityListener;

    public WebFlow(Context context, FullscreenConfig config, UrlBuilder stringResolver, FlowQueue scheduler, FlowFactory flowFactory, FlowEvent flowModel) {
        this.flowLogger = Logger5.getRoot().forObject(this);
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.config = config;
        this.stringResolver = stringResolver;
        this.flowFactory = flowFactory;
        this.scheduler = scheduler;
        this.flowModel = flowModel;
        this.flowLogger.debug("create webflow " + this.toString());
        this.activityListener = new WebFlowActivityListener(this, scheduler);
        // Registration is skipped when the scheduler is null; otherwise the scheduler must be a
        // FlowScheduler, as the cast requires.
        if (scheduler != null) {
            ((FlowScheduler)scheduler).flowController.addActivityListener(this.activityListener);
        }

    }

    public final void preload(boolean preloadFlag) {
        String url = this.stringResolver.buildUrl(this.config.flowUrls);
        String navBarUrl = this.stringResolver.buildUrl(this.config.navBarUrls);
        String vic = this.config.getVic();
        String containerConfig = this.config.getContainerConfigJson();
        this.flowLogger.debug("preLoad " + this.flowModel.logName + " " + this.toString());
        this.mainHandler.post(new PreloadTask(this, preloadFlag, vic, containerConfig, url, navBarUrl));
    }

    public static NavigationBar getWebContainer(String vic) {
        // Returns null when nothing has been preloaded for the vic.
        return (NavigationBar)registry.get(vic);
    }

    @Override
    protected final void execute() {
        BackgroundTaskQueue.getInstance().checkThread();
        this.flowLogger.debug("trigger");
        String url = this.stringResolver.buildUrl(this.config.flowUrls);
        String navBarUrl = this.stringResolver.buildUrl(this.config.navBarUrls);
        String vic = this.config.getVic();
        // createIntent is the only hook that PopupWebFlow overrides to choose a different
        // activity.
        Intent intent = this.createIntent();
        intent.putExtra("url", url);
        intent.putExtra("nav_bar_url", navBarUrl);
        intent.putExtra("vic", vic);
        FullscreenConfig.Orientation orientation;
        if ((orientation = FullscreenConfig.Orientation.fromValue(this.config.store.child("container_config", "{}").getString("allowed_orientations", null))) != null) {
            intent.putExtra("allowed_orientation", orientation.allowedOrientation);
        }

        // The container config is sent only when it lists selector_flows, which
        // WebFlowActivityListener later reads to build the chosen flow.
        if (this.config.store.child("container_config", "{}").has("selector_flows")) {
            this.flowLogger.debug("container_config exists, and we are in selector flow");
            intent.putExtra("container_config", this.config.getContainerConfigJson());
        }

        this.flowLogger.debug("url: " + String.valueOf(url));
        this.flowLogger.debug("nav_bar_url: " + String.valueOf(navBarUrl));
        this.flowLogger.debug("vic: " + String.valueOf(vic));
        this.context.startActivity(intent);
    }

    protected Intent createIntent() {
        return new Intent(this.context, WebContainerActivity.class);
    }

    static {
        registry = new Hashtable();
    }
}
