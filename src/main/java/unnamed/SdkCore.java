/*
 * Central SDK object that builds and wires the asset, config, zone, reward, video and session
 * services in one initialization pass, and creates events on request. initApp2 works once per
 * instance: the initialized flag makes later calls return, and everything it builds shares the
 * single BackgroundTaskQueue. createEvent turns event data into a JSON string and reuses a
 * still-referenced FlowEvent with the same name and data through the weak references that
 * onEventCreated records; otherwise it posts a CreateEventTask. The sid lives in the config
 * manager's identity store and is generated when empty.
 */
package unnamed;

import android.app.Activity;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public final class SdkCore {

    private static String sdkVersion = "sdk.android.3.2016110";
    /**
     * Set by each constructor call, so getInstance returns the last SdkCore built.
     */
    private static SdkCore instance;
    AssetManager assetManager;
    ZoneManager zoneManager;
    FlowScheduler flowScheduler;
    volatile AssetStateManager assetStateManager;
    volatile FlowHandler flowHandler;
    ConfigSource configSource;
    Activity activity;
    protected RewardController rewardController;
    PushClient pushClient;
    OffersApiHandler offersApiHandler;
    DeviceInfo4 deviceInfo;
    SessionManager sessionManager;
    RewardAdapter rewardAdapter;
    VideoAdController videoAdController;
    VideoDownloadManager videoDownloadManager;
    LocalizedStrings localizedStrings;
    volatile RewardController.RewardListener rewardListener;
    private ContextFileStore contextFileStore;
    private ExternalFilesPathProvider externalFilesPathProvider;
    private PushClient.ListenerRegistry listenerRegistry;
    private SessionManager.SessionStore sessionStore;
    UrlBuilder urlBuilder;
    FlowFactory flowFactory;
    ConfigManager configManager = new ConfigManager(new JsonConfig());
    JsonEditor jsonEditor = null;
    private ConfigSource.ConfigCallback configCallback = new ConfigUpdateListener(this);
    /**
     * Weak references to FlowEvents, so cached events can be garbage collected; createEvent skips
     * cleared references. Reads and adds hold this object's monitor.
     */
    LinkedList flowEvents = new LinkedList();
    /**
     * Last EventRequest created per event name; a newer event with the same name replaces the
     * earlier entry.
     */
    HashMap eventCache = new HashMap();
    private boolean initialized = false;
    Logger5 logger = Logger5.getRoot().forObject(this);

    /**
     * Lets every event open unless a delegate is set; the same object goes to RewardController and
     * each new FlowEvent.
     */
    private OpenConditionDelegate openCondition = new OpenConditionDelegate();

    /**
     * Initializes the SDK. Further calls are ignored.
     *
     * @param hostActivity an activity
     * @param appId        the application id of your app
     */
    public final void initApp2(Activity hostActivity, String appId) {
        // Any Throwable from setup is caught and dropped; because initialized is set early, a
        // later call still returns at the check below.
        try {
            logger.debug("initApp appId=" + appId + " sid=" + null);

            if (initialized) {
                logger.error("initApp() has been already called, ignore");
                return;
            }
            initialized = true;
            BackgroundTaskQueue.getInstance().resume();

            activity = hostActivity;
            listenerRegistry = new PushClient.ListenerRegistry();
            urlBuilder = new UrlBuilder();
            contextFileStore = new ContextFileStore(hostActivity);
            externalFilesPathProvider = new ExternalFilesPathProvider(hostActivity);
            videoDownloadManager = new VideoDownloadManager(urlBuilder, externalFilesPathProvider,
                    externalFilesPathProvider.getOrCreateDir("partials"));
            videoAdController = new VideoAdController(hostActivity, videoDownloadManager);
            flowFactory = new FlowFactory(hostActivity, urlBuilder, videoAdController);
            // The factory gets whatever these fields hold now; flowHandler is only assigned
            // further down in this method.
            flowFactory.adColonyInstance = assetStateManager;
            flowFactory.hyprMxInstance = flowHandler;
            urlBuilder.loadedVideos = new FlowIdProvider(this);
            // AssetManager's constructor checks the queue thread and runs its cleanup task, which
            // reschedules itself every ten minutes.
            assetManager = new AssetManager(urlBuilder, contextFileStore);
            rewardAdapter = new RewardAdapter(videoAdController);
            DispatchingHub.getInstance().setDelegate(rewardAdapter);
            configSource = new ConfigSource(listenerRegistry, assetManager, contextFileStore);
            offersApiHandler = new OffersApiHandler(configSource, assetManager);
            zoneManager = new ZoneManager(hostActivity, assetManager);
            flowScheduler = new FlowScheduler(rewardAdapter);
            rewardController = new RewardController(listenerRegistry, rewardAdapter, urlBuilder, zoneManager,
                    flowScheduler, openCondition, configSource);
            sessionStore = new SessionManager.SessionStore(hostActivity);
            sessionManager = new SessionManager(sessionStore, hostActivity);
            pushClient = new PushClient();
            BackgroundTaskQueue.getInstance().checkThread();
            pushClient.listeners.add(listenerRegistry);
            localizedStrings = new LocalizedStrings();

            BackgroundTaskQueue.getInstance().checkThread();
            // The callback is registered and then called once with the config already loaded, so
            // dependents start from the current config instead of waiting for the next change.
            configSource.callbacks.add(configCallback);
            BackgroundTaskQueue.getInstance().checkThread();
            configCallback.onConfigChanged(configSource.loadedConfig, null, null);
            zoneManager.setListener(new ConfigUpdateListener2(this));
            populateSid(appId);
            DeviceInfoUpdater userAgentCallback = new DeviceInfoUpdater(this);
            UserAgentLoader userAgentLoader = new UserAgentLoader(activity);
            ProgressReporter reporter = new ProgressReporter(activity);
            // onLoaded is set before load is started below, on either path.
            reporter.onLoaded = new MainThreadRunnable(this, userAgentLoader, reporter, userAgentCallback);
            // on the main thread loading is moved to a background thread
            if (Looper.myLooper() == Looper.getMainLooper()) {
                BackgroundThread backgroundThread = new BackgroundThread(new ReporterLoadTask(reporter));
                backgroundThread.start();
            } else {
                reporter.load();
            }

            flowHandler = new FlowHandler(hostActivity);
            // Without the other SDK the flow handler is dropped and setup ends here, so no flow
            // listener is installed and no FlowRefreshTask is posted.
            if (!flowHandler.sdkAvailable) {
                logger.error("HyprMX SDK not found or corrupted, skip Obrorio.initHyprMX()");
                flowHandler = null;
                return;
            }
            FlowHandler handler = flowHandler;
            EventForwarder forwarder = new EventForwarder(this);
            // progressListener and hostHolder are static on FlowHandler, so they are shared by
            // every FlowHandler.
            FlowHandler.progressListener = new HyprMxEventListener(forwarder);
            FlowHandler.hostHolder = handler.new HostHolder();

            BackgroundTaskQueue.getInstance().post(new FlowRefreshTask(this));
        } catch (Throwable t) {
            t.getMessage();
        }
    }

    /**
     * Creates an event with extra data. An equal event that is still referenced
     * is returned from cache.
     *
     * @param name  event name, used for back-end triggers
     * @param data  additional data sent with the event
     * @return an {@link EventRequest} wrapping the event
     */
    public final EventRequest createEvent(String name, Map data) {
        logger.debug("create event " + name);
        // Each entry is logged before conversion, including any the JSON step drops.
        for (Object m : data.entrySet()) {
            logger.logKeyValue("info[" + ((Map.Entry) m).getKey() + "]", ((Map.Entry) m).getValue());
        }
        JSONObject info = new JSONObject();
        for (Object m : data.entrySet()) {
            try {
                // JSONObject.put throws JSONException for values it rejects, such as non-finite
                // doubles; those entries are left out and so play no part in cache matching.
                info.put((String) ((Map.Entry) m).getKey(), ((Map.Entry) m).getValue());
            } catch (JSONException e) {
                // skip invalid values
            }
        }
        String infoStr = info.toString();
        synchronized (this) {
            for (WeakReference w : (LinkedList<WeakReference>) flowEvents) {
                FlowEvent e = (FlowEvent) w.get();
                // A match needs the same log name and the same JSON text; e.g. calling createEvent
                // with name "level" and data {n=1} twice, while the first FlowEvent is still
                // referenced, returns a request for that same event.
                if (null != e && e.logName.equals(name) && e.extraData.equals(infoStr)) {
                    e.clearStatusListener("retrieved event from cache");
                    logger.debug("retrieved " + name + " from cache");
                    EventRequest executor = (EventRequest) e.getParent();
                    // When the cached event has no parent, a new EventRequest wraps it; that
                    // request is not put in eventCache.
                    if (null == executor) {
                        logger.debug("created new parent for " + e.logName);
                        executor = new EventRequest(e);
                    }
                    return executor;
                }
            }
        }
        // The event is built here and its remaining setup is posted as a CreateEventTask on the
        // background queue, while the request is returned right away.
        FlowEvent event = new FlowEvent(name, openCondition);
        BackgroundTaskQueue.getInstance().post(new CreateEventTask(this, event, info, name));
        EventRequest requestExecutor = new EventRequest(event);
        eventCache.put(event.logName, requestExecutor);
        return requestExecutor;
    }

    public SdkCore() {
        instance = this;
    }

    /** The SDK object (the last one created, or a new one). */
    static synchronized SdkCore getInstance() {
        // When none exists, the new SdkCore stores itself through its constructor, so later calls
        // return it.
        return instance != null ? instance : new SdkCore();
    }

    /** Writes the SDK's own config layer to the file store now. */
    final void flush() {
        // Posts the store's forceFlushTask to the background queue instead of running it within
        // this call.
        getTaskQueue().post(configSource.store.forceFlushTask);
    }

    static BackgroundTaskQueue getTaskQueue() {
        return BackgroundTaskQueue.getInstance();
    }

    /**
     * Must be called on the queue thread; the lock keeps this add from overlapping createEvent's
     * scan of flowEvents.
     */
    synchronized void onEventCreated(FlowEvent flowEvent) {
        getTaskQueue().checkThread();
        flowEvents.add(new WeakReference(flowEvent));
    }

    /**
     * This method is for getting the sdk version
     *
     * @return string that represents the sdk version that the publisher is running
     */
    public static String getSdkVersion() {
        return sdkVersion;
    }

    private synchronized void populateSid(String appId) {
        IdentityStore identity = configManager.getConfigDiffer();
        identity.setAppId(appId);
        // A sid is made only when the stored one is an empty string; MiscUtils.sha1 gets the
        // random number, 0 to 99999, followed by the local time as 14 digits in yyyyMMddHHmmss
        // form.
        if ("".equals(identity.getSid())) {
            final String dateFormat = "yyyyMMddHHmmss";
            String date = new SimpleDateFormat(dateFormat, Locale.getDefault()).format(new Date());
            int random = new Random().nextInt(100000);
            String newSid = MiscUtils.sha1(Integer.toString(random) + date);
            identity.setSid(newSid);
            logger.debug("Generated new sid: " + newSid);
        }
        logger.debug("populating sid " + identity.getSid());
    }


    /**
     * Replaces the stored sid with the given id.
     */
    public final synchronized void setUserId(String uid) {
        // Overwrites the sid outright, including one made by populateSid; no empty check is done
        // here.
        configManager.getConfigDiffer().setSid(uid);
    }


    static final class OpenConditionDelegate implements FlowEvent.OpenCondition {

        private FlowEvent.OpenCondition delegate;

        @Override
        public final synchronized boolean shouldOpen(FlowEvent e) {
            if (null != delegate) {
                return delegate.shouldOpen(e);
            }
            return true;
        }
    }
}
