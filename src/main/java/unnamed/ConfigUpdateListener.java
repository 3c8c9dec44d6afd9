/*
 * Reacts to a configuration change by building a ConfigManager from the new config and pushing
 * only the affected sections into the SDK's subsystems. The isNew flag is true when zones are
 * disabled or when the editor or either JSON snapshot is missing, and then every section below
 * runs. Otherwise each section runs only when its ConfigManager change test reports a difference
 * between the old and new JSON. Event flows are rebuilt under the sdk monitor, and the new manager
 * is published last, also under that monitor.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

final class ConfigUpdateListener implements ConfigSource.ConfigCallback {
	private SdkCore sdk;

	@Override public final void onConfigChanged(JsonConfig config, JSONObject oldConfig, JSONObject newConfig) {
		boolean isNew;
		ConfigManager manager;
		RetryPolicy policy;
		Iterator iterator;
		EventRequest offerRequest;
		FlowEvent event;
		
		SdkCore.getInstance().getSdkVersion();
		this.sdk.logger.debug("on configuration update");
		if (this.sdk.zoneManager.isEnabled()) {
			// merge only the changed part when both configs are known, otherwise rebuild from the snapshot
			try {
				// Merge path: the existing editor keeps its tree and has oldConfig substituted
				// into its root. isNew stays false, so the later steps compare the old and new
				// configs.
				if (this.sdk.jsonEditor != null && oldConfig != null && newConfig != null) {
					this.sdk.logger.logKeyValue("merge changes", oldConfig);
					this.sdk.jsonEditor.substitute(oldConfig, this.sdk.jsonEditor.root);
					this.sdk.logger.logKeyValue("mergedConfigString", this.sdk.jsonEditor);
					isNew = false;
				} else {
					this.sdk.logger.debug("regenerate mergedConfigString");
					// Rebuild path: a fresh editor is built from the full config JSON, and isNew
					// makes every later section refresh.
					this.sdk.jsonEditor = new JsonEditor(config.json);
					this.sdk.logger.logKeyValue("mergedConfigString", this.sdk.jsonEditor);
					isNew = true;
				}
			} catch (JSONException e) {
				// A JSON error aborts the whole update as an unchecked exception, before any
				// manager is built or published.
				throw new RuntimeException(e);
			}
		} else {
			// With zones disabled the editor is not touched, and every section is treated as new.
			isNew = true;
		}
		manager = new ConfigManager(config);
		// Refreshes the URL builder's three parameter sources when metadata, custom params or
		// offers changed, and clears its params field.
		if (isNew || ConfigManager.metadataChanged(oldConfig, newConfig) || ConfigManager.hasCustomParams(oldConfig, newConfig) || ConfigManager.offerChanged(oldConfig, newConfig)) {
			UrlBuilder urlBuilder = this.sdk.urlBuilder;
			IdentityStore configDiffer = manager.getConfigDiffer();
			if (manager.adConfig == null) {
				// Lazily wraps the custom_params child, using an empty JSON object "{}" when
				// absent. The wrapper is cached on the manager, and the later sections wrap their
				// children the same way.
				manager.adConfig = new KeyValueStore(manager.store.child("custom_params", "{}"));
			}
			KeyValueStore customParams = manager.adConfig;
			UserProfile2 offerDiffer = manager.getOfferDiffer();
			BackgroundTaskQueue.getInstance().checkThread();
			urlBuilder.basicConfig = configDiffer;
			urlBuilder.customParams = customParams;
			urlBuilder.extendedParams = offerDiffer;
			urlBuilder.params = null;
		}
		if (isNew || ConfigManager.metadataChanged(oldConfig, newConfig) || ConfigManager.hasCombusConfig(oldConfig, newConfig) || ConfigManager.hasDownload(oldConfig, newConfig)) {
			PushClient pushClient = this.sdk.pushClient;
			IdentityStore configDiffer = manager.getConfigDiffer();
			if (manager.storage == null) {
				manager.storage = new PushStorage(manager.store.child("combus_config", "{}"));
			}
			PushStorage comBusConfig = manager.storage;
			RetryPolicy downloadConfig = manager.getDownloadConfig();
			BackgroundTaskQueue.getInstance().checkThread();
			pushClient.logger.logKeyValue("initComBusConfig", comBusConfig.toDebugString());
			// The push client is reconfigured only when the differ exists and both server lists
			// are non-empty; otherwise its current setup is left as it is.
			if (configDiffer != null && comBusConfig != null && comBusConfig.getPrimaryList().toArray().length != 0 && comBusConfig.getSecondaryList().toArray().length != 0) {
				boolean changed = false;
				// Each changed part is stored as a copy. The client restarts (stop, then start)
				// once if at least one of the three parts differed; for example, a new retry
				// policy alone causes a single restart.
				if (!configDiffer.equals(pushClient.configDiffer)) {
					pushClient.configDiffer = configDiffer.copy();
					changed = true;
				}
				if (!comBusConfig.equals(pushClient.comBusConfig)) {
					pushClient.comBusConfig = new PushStorage(comBusConfig.store.copyWith(null));
					changed = true;
				}
				if (!downloadConfig.equals(pushClient.retryPolicy)) {
					pushClient.retryPolicy = downloadConfig.copy();
					changed = true;
				}
				if (!changed) {
					pushClient.logger.debug("nothing to do");
				} else {
					pushClient.stop();
					pushClient.start(false);
				}
			}
		}
		if (isNew || ConfigManager.hasLocalization(oldConfig, newConfig)) {
			LocalizedStrings localizedStrings = this.sdk.localizedStrings;
			if (manager.threads == null) {
				manager.threads = new EmptyFlow(manager.store.child("localization", "{}"));
			}
			EmptyFlow localization = manager.threads;
			BackgroundTaskQueue.getInstance().checkThread();
			localizedStrings.flow = localization;
			if (localizedStrings.flow != null) {
				// A new map replaces the static override table on every localization update, so
				// entries from an earlier config do not remain. Keys "1" to "4" fill the four web
				// view dialog strings through decodeBase64.
				LocalizedStrings.overrideStrings = new HashMap<>();
				LocalizedStrings.overrideStrings.put("webViewErrorDialogTitle", localizedStrings.decodeBase64(localizedStrings.flow.store.getString("1", "")));
				LocalizedStrings.overrideStrings.put("webViewErrorDialogQuestion", localizedStrings.decodeBase64(localizedStrings.flow.store.getString("2", "")));
				LocalizedStrings.overrideStrings.put("webViewErrorDialogReload", localizedStrings.decodeBase64(localizedStrings.flow.store.getString("3", "")));
				LocalizedStrings.overrideStrings.put("webViewErrorDialogClose", localizedStrings.decodeBase64(localizedStrings.flow.store.getString("4", "")));
			}
		}
		if (this.sdk.zoneManager.isEnabled()) {
			if (!isNew) {
				ConfigManager.alwaysTrue();
			}
			ZoneManager userState = this.sdk.zoneManager;
			// Zone state is built from the merged editor JSON, not from the raw config.
			String mergedConfigJSON = this.sdk.jsonEditor.toString();
			if (manager.dataStore == null) {
				manager.dataStore = new DataStore(mergedConfigJSON);
			}
			DataStore deviceDefaults = manager.dataStore;
			UserProfile2 offerDiffer = manager.getOfferDiffer();
			BackgroundTaskQueue.getInstance().checkThread();
			userState.deviceDefaults = new DataStore(deviceDefaults.value);
			UserProfile2 currentOfferDiffer = userState.offerDiffer;
			// The offer differ is replaced, and the zone state refreshed, only when none is set
			// yet or the new one differs.
			if (currentOfferDiffer == null || !currentOfferDiffer.equals(offerDiffer)) {
				userState.offerDiffer = new UserProfile2(offerDiffer.store.copyWith(UserProfile2.defaults));
				userState.refresh();
			}
		}
		if (isNew || ConfigManager.hasAssetsOrUrls(oldConfig, newConfig) || ConfigManager.hasDownload(oldConfig, newConfig)) {
			// Only the assets under the "default" strategy go to the asset manager, together with
			// the download retry settings.
			this.sdk.assetManager.setConfig(manager.loadAssets(isNew).getAssetsByStrategy("default"), manager.getDownloadConfig());
		}
		if (isNew || ConfigManager.hasEvents(oldConfig, newConfig)) {
			this.sdk.offersApiHandler.setConfigs(manager.getFlowsByPlacement(this.sdk.flowFactory));
		}
		if (isNew || ConfigManager.offerChanged(oldConfig, newConfig)) {
			SessionManager sessionManager = this.sdk.sessionManager;
			UserProfile2 offerDiffer = manager.getOfferDiffer();
			BackgroundTaskQueue.getInstance().checkThread();
			sessionManager.profile = offerDiffer;
			sessionManager.applyCommands();
		}
		if (isNew || ConfigManager.hasEvents(oldConfig, newConfig)) {
			this.sdk.rewardController.updateConfig((CompletionFlow) manager.getFlow("rewards", this.sdk.flowFactory));
		}
		if (isNew || ConfigManager.hasDownload(oldConfig, newConfig)) {
			this.sdk.rewardController.context = manager.getDownloadConfig();
		}
		if (isNew || ConfigManager.hasAssetsOrUrls(oldConfig, newConfig)) {
			// Video downloads use a fixed policy built here rather than the config's download
			// section: coefficient 2.0, the default initial delay, max count 2, max delay 60 and
			// timeout 30.
			policy = new RetryPolicy(null);
			policy.setCoefficient(Double.valueOf(2.0));
			policy.setDefaultInitialDelay();
			policy.setMaxCount(2);
			policy.setMaxDelay(60);
			policy.setTimeout(30);
			this.sdk.videoDownloadManager.applyConfig(manager.loadAssets(isNew), policy);
		}
		if (isNew || ConfigManager.hasAssetsOrUrls(oldConfig, newConfig)) {
			this.sdk.videoAdController.updateConfigs(manager.getVideoTrailers(this.sdk.flowFactory));
		}
		// Both of these config targets are optional, and each is skipped when its handler is null.
		if (this.sdk.assetStateManager != null && (isNew || ConfigManager.eventsChangedForFlows(oldConfig, newConfig))) {
			this.sdk.assetStateManager.setConfig(manager.getAdColonyConfigs(this.sdk.flowFactory));
		}
		if (this.sdk.flowHandler != null && (isNew || ConfigManager.eventsChangedForOffers(oldConfig, newConfig))) {
			this.sdk.flowHandler.setConfig(manager.getHyprMxConfigs(this.sdk.flowFactory));
		}
		if (isNew || ConfigManager.hasEvents(oldConfig, newConfig)) {
			// Guarded by the sdk monitor so offerRequests and flowEvents are not changed during
			// the walk. Event names and their flows come from the new manager.
			synchronized (this.sdk) {
				// An event request is created and cached only for a name not yet in eventCache
				// whose flow list is non-empty; names already cached are never recreated.
				for (String eventName : (Set<String>) manager.getEventNames()) {
					if (!this.sdk.eventCache.containsKey(eventName) && !manager.getFlow(eventName, this.sdk.flowFactory).flows.isEmpty()) {
						offerRequest = this.sdk.createEvent(eventName, new HashMap());
						this.sdk.eventCache.put(eventName, offerRequest);
					}
				}
				// flowEvents holds weak references. Entries whose event was collected are removed
				// during the walk, while live events get the new flow and are invalidated when
				// isNew is set or hasEvent reports them for the old config.
				iterator = this.sdk.flowEvents.iterator();
				while (iterator.hasNext()) {
					event = (FlowEvent) ((WeakReference) iterator.next()).get();
					if (event != null) {
						if (isNew || manager.hasEvent(oldConfig, event.logName)) {
							event.setConfig(manager.getFlow(event.logName, this.sdk.flowFactory));
							event.invalidate("full refresh affects event");
						}
					} else {
						this.sdk.logger.debug("GC for event");
						iterator.remove();
					}
				}
			}
		}
		// Publishing last means readers holding the sdk monitor see the new manager only after
		// every subsystem above has been updated.
		synchronized (this.sdk) {
			this.sdk.configManager = manager;
		}
	}

	ConfigUpdateListener(SdkCore sdk) {
		this.sdk = sdk;
	}
}
