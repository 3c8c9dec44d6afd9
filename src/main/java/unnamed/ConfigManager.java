/*
 * Answers questions about a configuration tree held in a ConfigNode and builds typed views over
 * parts of it on first request, keeping them for later calls: per-placement FlowsConfig objects
 * from "events", a RetryPolicy from "download", AssetConfigs from "assets" and "urls", and the
 * identity and user-profile helpers. The static predicates take an old and a new JSON object and
 * report whether either side carries the keys a given part depends on. The video-trailer, AdColony
 * and HyprMX lookups all walk every placement and flow through getFlowsByPlacement.
 */
package unnamed;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads configuration from its ConfigNode and lazily builds and caches views over parts of it.
 */
public final class ConfigManager extends StoreEntity {
    /**
     * An object holding only an empty "events" object, filled once in the static initializer
     * below.
     */
    private static final JSONObject emptyConfig = new JSONObject();
    private IdentityStore configDiffer;
    private UserProfile2 offerDiffer;
    private AssetConfigs assetsConfig;
    private RetryPolicy downloadConfig;
    /**
     * Placement name to FlowsConfig, filled by getFlow and never cleared in this class.
     */
    private HashMap flowCache;

    public PushStorage storage;
    public KeyValueStore adConfig;
    public DataStore dataStore;
    public EmptyFlow threads;
    private Logger5 logger;

    static {
        try {
            emptyConfig.put("events", new JSONObject());
        } catch (JSONException e) {
            // A static initializer cannot throw a checked exception, so a JSONException is
            // rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    public ConfigManager(ConfigNode store) {
        super(store);
        flowCache = new HashMap();
        logger = Logger5.getRoot().forObject(this);
    }

    public static boolean metadataChanged(JSONObject oldData, JSONObject newData) {
        return IdentityStore.hasIdentity(oldData, newData);
    }

    /**
     * Like the other key predicates, true when either object has the key at all, so it flags
     * presence rather than a changed value: old {"custom_params":1} and new {"custom_params":1}
     * still give true.
     */
    public static boolean hasCustomParams(JSONObject oldData, JSONObject newData) {
        return oldData.has("custom_params") || newData.has("custom_params");
    }

    public static boolean offerChanged(JSONObject oldData, JSONObject newData) {
        return UserProfile2.hasAnyKey(oldData, newData);
    }

    public static boolean alwaysTrue() {
        return true;
    }

    public static boolean hasCombusConfig(JSONObject oldData, JSONObject newData) {
        return oldData.has("combus_config") || newData.has("combus_config");
    }

    public static boolean hasLocalization(JSONObject oldData, JSONObject newData) {
        return oldData.has("localization") || newData.has("localization");
    }

    public static boolean hasAssetsOrUrls(JSONObject oldData, JSONObject newData) {
        // Checks the three keys that loadAssets reads, on both sides; any one of them present
        // gives true.
        return oldData.has("assets") || oldData.has("urls") || oldData.has("offers_api") || newData.has("assets") || newData.has("urls") || newData.has("offers_api");
    }

    public static boolean hasDownload(JSONObject oldData, JSONObject newData) {
        return oldData.has("download") || newData.has("download");
    }

    public static boolean hasEvents(JSONObject oldData, JSONObject newData) {
        return oldData.has("events") || newData.has("events");
    }

    /**
     * The zone, flow and offer variants all defer to hasEvents and give the same answer.
     */
    public static boolean eventsChangedForZones(JSONObject oldData, JSONObject newData) {
        return hasEvents(oldData, newData);
    }

    public static boolean eventsChangedForFlows(JSONObject oldData, JSONObject newData) {
        return hasEvents(oldData, newData);
    }

    public static boolean eventsChangedForOffers(JSONObject oldData, JSONObject newData) {
        return hasEvents(oldData, newData);
    }

    @Override
    public final JSONObject toJson() {
        return null;
    }

    /**
     * False for a null payload or one without an "events" object; a JSONException from the lookup
     * is logged and also gives false.
     */
    public final boolean hasEvent(JSONObject deliveryPayload, String eventName) {
        try {
            // optJSONObject confirms that "events" is a JSONObject before the cast, so a
            // non-object "events" value makes the result false.
            return deliveryPayload != null && deliveryPayload.optJSONObject("events") != null && ((JSONObject) deliveryPayload.get("events")).has(eventName);
        } catch (JSONException e) {
            logger.logChunked(e.getMessage(), 6);
            logger.logException(e);
            return false;
        }
    }

    /**
     * Collects the VideoConfig2 of every subflow listed under each flow's "subflows" node, across
     * all placements; a flow that getFlow reports as null is logged and skipped. Results are
     * cached per flow in flowConfig.subflows, so each ref is resolved from the store once.
     */
    public final Set getVideoTrailers(FlowFactory flowFactory) {
        Set set = new HashSet();
        for (FlowsConfig flowsConfig : (Collection<FlowsConfig>) getFlowsByPlacement(flowFactory).values()) {
            for (String flowName : (Set<String>) flowsConfig.flows.keySet()) {
                ContainerConfig flowConfig = flowsConfig.getFlow(flowName);
                if (flowConfig != null) {
                    ConfigNode subflowsConfig = flowConfig.store.child("subflows", null);
                    // A flow without a "subflows" node contributes nothing.
                    Set<String> subflowRefs = subflowsConfig == null ? new HashSet<String>(0) : subflowsConfig.keys();
                    for (String ref : subflowRefs) {
                        VideoConfig2 entityRef = null;
                        BackgroundTaskQueue.getInstance().checkThread();
                        if (flowConfig.subflows.containsKey(ref)) {
                            entityRef = (VideoConfig2) flowConfig.subflows.get(ref);
                        } else {
                            // A null entry is stored before the walk, so a ref whose
                            // subflows/ref/offer_rotation/video_trailer_data chain is incomplete
                            // stays cached as null and is not walked again; only a complete chain
                            // replaces it with a VideoConfig2.
                            flowConfig.subflows.put(ref, null);
                            ConfigNode subflowsData = flowConfig.store.child("subflows", null);
                            if (subflowsData != null) {
                                ConfigNode sDev = subflowsData.child(ref, null);
                                if (sDev != null) {
                                    sDev = sDev.child("offer_rotation", null);
                                    if (sDev != null) {
                                        sDev = sDev.child("video_trailer_data", null);
                                        if (sDev != null) {
                                            entityRef = new VideoConfig2(sDev);
                                            flowConfig.subflows.put(ref, entityRef);
                                        }
                                    }
                                }
                            }
                        }
                        if (entityRef != null) {
                            // The result is a HashSet, so the same cached VideoConfig2 reached
                            // twice is added once.
                            set.add(entityRef);
                        }
                    }
                } else {
                    logger.debug("flowConfig was null - getVideoManagerConfig");
                }
            }
        }
        return set;
    }


    /**
     * Maps each flow name to its AdColony Zone; flows without a Zone are left out, and a flow name
     * found under more than one placement keeps whichever placement the HashMap iteration reaches
     * last.
     */
    public final Map getAdColonyConfigs(FlowFactory flowFactory) {
        Map map = new HashMap();
        for (FlowsConfig flowsConfig : (Collection<FlowsConfig>) getFlowsByPlacement(flowFactory).values()) {
            for (String flowName : (Set<String>) flowsConfig.flows.keySet()) {
                ContainerConfig flowConfig = flowsConfig.getFlow(flowName);
                if (flowConfig != null) {
                    Zone entityRef = flowConfig.adColonyConfig;

                    if (entityRef != null) {
                        map.put(flowName, entityRef);
                    }
                } else {
                    logger.debug("flowConfig was null - getAdColonyConfig");
                }
            }
        }
        return map;
    }

    /**
     * Same walk as getAdColonyConfigs, collecting HyprMxConfig values keyed by flow name.
     */
    public final Map getHyprMxConfigs(FlowFactory flowFactory) {
        Map map = new HashMap();
        for (FlowsConfig flowsConfig : (Collection<FlowsConfig>) getFlowsByPlacement(flowFactory).values()) {
            for (String flowName : (Set<String>) flowsConfig.flows.keySet()) {
                ContainerConfig flowConfig = flowsConfig.getFlow(flowName);
                if (flowConfig != null) {
                    HyprMxConfig entityRef = flowConfig.hyprMxConfig;

                    if (entityRef != null) {
                        map.put(flowName, entityRef);
                    }
                } else {
                    logger.debug("flowConfig was null - getHyprMXConfig");
                }
            }
        }
        return map;
    }

    /**
     * Returns the cached flows configuration for the given event name, creating it on first use.
     */
    public final FlowsConfig getFlow(String placementName, FlowFactory factory) {
        // The cache is keyed only by placement name, so once a placement is built, later calls
        // return that object whatever factory they pass.
        FlowsConfig flowsConfig = (FlowsConfig) flowCache.get(placementName);
        if (flowsConfig == null) {
            // The "rewards" placement gets a CompletionFlow; every other name gets a plain
            // FlowsConfig, both built over events/<name> with "{}" as the fallback argument.
            if (placementName.equals("rewards")) {
                flowsConfig = new CompletionFlow(this.store.child("events", "{}").child(placementName, "{}"), factory);
            } else {
                flowsConfig = new FlowsConfig(this.store.child("events", "{}").child(placementName, "{}"), factory);
            }
            flowCache.put(placementName, flowsConfig);
        }
        return flowsConfig;
    }

    public final HashMap getFlowsByPlacement(FlowFactory flowFactory) {
        // A fresh map is built on each call, but its values come from getFlow and are the cached
        // objects.
        Set pNames = getEventNames();
        HashMap map = new HashMap();
        for (String placementName : (Set<String>) pNames) {
            map.put(placementName, getFlow(placementName, flowFactory));
        }
        return map;
    }

    public final UserProfile2 getOfferDiffer() {
        // Built on the first call, with the same instance returned afterwards; getConfigDiffer and
        // getDownloadConfig follow the same pattern.
        if (offerDiffer == null) {
            offerDiffer = new UserProfile2(this.store);
        }
        return offerDiffer;
    }

    public final IdentityStore getConfigDiffer() {
        if (configDiffer == null) {
            configDiffer = new IdentityStore(this.store);
        }
        return configDiffer;
    }

    public final RetryPolicy getDownloadConfig() {
        if (downloadConfig == null) {
            downloadConfig = new RetryPolicy(this.store.child("download", "{}"));
        }
        return downloadConfig;
    }

    /**
     * Returns the event names.
     */
    public final Set getEventNames() {
        return this.store.child("events", "{}").keys();
    }

    public final AssetConfigs loadAssets(boolean initTypesToDownload) {
        // Only the first call builds assetsConfig, and the flag is read only then: a first call
        // with false followed by a call with true returns assets with no URL or ttl data attached.
        if (assetsConfig == null) {
            assetsConfig = new AssetConfigs(this.store.child("assets", "{}"));
            if (initTypesToDownload) {
                for (ConfigSource.ConfigKey type : new ConfigSource.ConfigKey[] {
                        ConfigSource.ConfigKey.APP_CONFIG, ConfigSource.ConfigKey.DEFAULT_CONFIG, ConfigSource.ConfigKey.USER_CONFIG }) {
                    // For each of the app, default and user keys, a URL node under "urls" is
                    // needed; the ttl is read from the top level under the key's ttlKey and may be
                    // null.
                    ConfigNode urls = this.store.child("urls", "{}").child(type.toString(), null);
                    if (urls != null) {
                        UrlConfig urlConfig = new UrlConfig(urls);
                        Integer ttl = this.store.getInt(type.ttlKey(), null);
                        AssetConfig cData = assetsConfig.getAsset(type.toString());
                        if (cData == null) {
                            // An empty AssetConfig is added when none exists and then read back
                            // through getAsset, so the object updated below is the one
                            // assetsConfig returns.
                            assetsConfig.putAsset(type.toString(), new AssetConfig(null));
                            cData = assetsConfig.getAsset(type.toString());
                        }
                        cData.setUrlConfig(urlConfig);
                        cData.setTtl(ttl);

                    }
                }

                // offers for another AssetConfig
                ConfigNode urls = this.store.child("urls", "{}").child("offers_api", null);
                // The offers entry needs both urls.offers_api and a top-level offers_api node; its
                // ttl and download policy come from the latter, and the policy is passed to
                // copyFrom on the asset's existing downloadConfig.
                ConfigNode assets = this.store.child("offers_api", null);
                if (urls != null && assets != null) {
                    UrlConfig uConfig = new UrlConfig(urls);
                    Integer ttl = assets.getInt("ttl", null);
                    RetryPolicy dConfig = new RetryPolicy(assets.child("download", "{}"));

                    AssetConfig cData = assetsConfig.getAsset("offers_api");
                    if (cData == null) {
                        assetsConfig.putAsset("offers_api", new AssetConfig(null));
                        cData = assetsConfig.getAsset("offers_api");
                    }

                    cData.setTtl(ttl);
                    cData.setUrlConfig(uConfig);
                    cData.downloadConfig.copyFrom(dConfig);

                }
            }
        }
        return assetsConfig;
    }
}
