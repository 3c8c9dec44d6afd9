package unnamed;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

final class ConfigUpdateListener implements ConfigSource.ConfigCallback {
	private SdkCore sdk;

	/**
	 * Rebuilds only the subsystems whose part of the config changed. When isNew is true, every
	 * step runs. configManager still refers to the previous manager until the final assignment.
	 */
	@Override public final void onConfigChanged(ConfigSnapshot config, JSONObject oldConfig, JSONObject newConfig) {
		boolean isNew;
		ConfigManager manager;
		RetryPolicy policy;
		Iterator iterator;
		OfferRequest offerRequest;
		FlowEvent event;
		
		SdkCore.getInstance().getSdkVersion();
		this.sdk.logger.debug("on configuration update");
		if (this.sdk.settings.isEnabled()) {
			// merge only the changed part when both configs are known, otherwise rebuild from the snapshot
			try {
				if (this.sdk.mergedConfig != null && oldConfig != null && newConfig != null) {
					this.sdk.logger.logKeyValue("merge changes", oldConfig);
					this.sdk.mergedConfig.substitute(oldConfig, this.sdk.mergedConfig.root);
					this.sdk.logger.logKeyValue("mergedConfigString", this.sdk.mergedConfig);
					isNew = false;
				} else {
					this.sdk.logger.debug("regenerate mergedConfigString");
					this.sdk.mergedConfig = new JsonEditor(config.json);
					this.sdk.logger.logKeyValue("mergedConfigString", this.sdk.mergedConfig);
					isNew = true;
				}
			} catch (JSONException e) {
				// A JSON error aborts the whole update as an unchecked exception, and
				// configManager is left unchanged.
				throw new RuntimeException(e);
			}
		} else {
			// With settings disabled there is no merged config, so every update is treated as a
			// full rebuild.
			isNew = true;
		}
		manager = new ConfigManager(config);
		if (isNew || ConfigManager.metadataChanged(oldConfig, newConfig) || ConfigManager.hasCustomParams(oldConfig, newConfig) || ConfigManager.offerChanged(oldConfig, newConfig)) {
			UrlBuilder urlBuilder = this.sdk.urlBuilder;
			ConfigDiffer configDiffer = manager.getConfigDiffer();
			// Each config part is built once per manager and then reused. A missing key is parsed
			// as an empty object.
			if (manager.customParams == null) {
				manager.customParams = new CustomParams(manager.store.getJsonString("custom_params", "{}"));
			}
			CustomParams customParams = manager.customParams;
			OfferDiffer offerDiffer = manager.getOfferDiffer();
			BackgroundTaskQueue.getInstance().checkThread();
			urlBuilder.configDiffer = configDiffer;
			urlBuilder.customParams = customParams;
			urlBuilder.offerDiffer = offerDiffer;
			// Clearing the cache makes later URLs use the new parts.
			urlBuilder.cache = null;
		}
		if (isNew || ConfigManager.metadataChanged(oldConfig, newConfig) || ConfigManager.hasCombusConfig(oldConfig, newConfig) || ConfigManager.hasDownload(oldConfig, newConfig)) {
			PushClient pushClient = this.sdk.pushClient;
			ConfigDiffer configDiffer = manager.getConfigDiffer();
			if (manager.pushConfig == null) {
				manager.pushConfig = new ComBusConfig(manager.store.getJsonString("combus_config", "{}"));
			}
			ComBusConfig comBusConfig = manager.pushConfig;
			RetryPolicy downloadConfig = manager.getDownloadConfig();
			BackgroundTaskQueue.getInstance().checkThread();
			pushClient.logger.logKeyValue("initComBusConfig", comBusConfig.toDebugString());
			// The push client is reconfigured only when both server lists are non-empty.
			if (configDiffer != null && comBusConfig != null && comBusConfig.getPrimaryList().toArray().length != 0 && comBusConfig.getSecondaryList().toArray().length != 0) {
				boolean changed = false;
				if (!configDiffer.equals(pushClient.configDiffer)) {
					pushClient.configDiffer = configDiffer.copy();
					changed = true;
				}
				if (!comBusConfig.equals(pushClient.comBusConfig)) {
					pushClient.comBusConfig = new ComBusConfig(comBusConfig.store.copy((JSONObject) null));
					changed = true;
				}
				if (!downloadConfig.equals(pushClient.retryPolicy)) {
					pushClient.retryPolicy = downloadConfig.copy();
					changed = true;
				}
				if (!changed) {
					pushClient.logger.debug("nothing to do");
				} else {
					// Restarts only if at least one of the three settings differs from what the
					// client holds.
					pushClient.stop();
					pushClient.start(false);
				}
			}
		}
		if (isNew || ConfigManager.eventsChangedForZones(oldConfig, newConfig)) {
			LocalizedStrings localizedStrings = this.sdk.localizedStrings;
			if (manager.localization == null) {
				manager.localization = new Localization(manager.store.getJsonString("localization", "{}"));
			}
			Localization localization = manager.localization;
			BackgroundTaskQueue.getInstance().checkThread();
			localizedStrings.localization = localization;
			if (localizedStrings.localization != null) {
				// The shared strings map is replaced as a whole, never updated in place.
				LocalizedStrings.strings = new HashMap<>();
				LocalizedStrings.strings.put("webViewErrorDialogTitle", localizedStrings.resolve(localizedStrings.localization.store.getString("1", "")));
				LocalizedStrings.strings.put("webViewErrorDialogQuestion", localizedStrings.resolve(localizedStrings.localization.store.getString("2", "")));
				LocalizedStrings.strings.put("webViewErrorDialogReload", localizedStrings.resolve(localizedStrings.localization.store.getString("3", "")));
				LocalizedStrings.strings.put("webViewErrorDialogClose", localizedStrings.resolve(localizedStrings.localization.store.getString("4", "")));
			}
		}
		if (this.sdk.settings.isEnabled()) {
			if (!isNew) {
				ConfigManager.alwaysTrue();
			}
			UserState userState = this.sdk.userState;
			String mergedConfigJSON = this.sdk.mergedConfig.toString();
			if (manager.deviceDefaults == null) {
				manager.deviceDefaults = new DeviceDefaults(mergedConfigJSON);
			}
			DeviceDefaults deviceDefaults = manager.deviceDefaults;
			OfferDiffer offerDiffer = manager.getOfferDiffer();
			BackgroundTaskQueue.getInstance().checkThread();
			userState.deviceDefaults = new DeviceDefaults(deviceDefaults.value);
			OfferDiffer currentOfferDiffer = userState.offerDiffer;
			// The user state refreshes only when the offer settings actually differ, not on every
			// update.
			if (currentOfferDiffer == null || !currentOfferDiffer.equals(offerDiffer)) {
				userState.offerDiffer = new OfferDiffer(offerDiffer.store.copy(OfferDiffer.TEMPLATE));
				userState.refresh();
			}
		}
		if (isNew || ConfigManager.assetsChanged(oldConfig, newConfig) || ConfigManager.hasDownload(oldConfig, newConfig)) {
			this.sdk.accountStore.loadAssets(manager.loadAssets(isNew).getFlow("default"), manager.getDownloadConfig());
		}
		if (isNew || ConfigManager.hasEvents(oldConfig, newConfig)) {
			this.sdk.offerSource.loadAssets(manager.getOfferConfigs(this.sdk.flowFactory));
		}
		if (isNew || ConfigManager.offerChanged(oldConfig, newConfig)) {
			SessionManager sessionManager = this.sdk.sessionManager;
			OfferDiffer offerDiffer = manager.getOfferDiffer();
			BackgroundTaskQueue.getInstance().checkThread();
			sessionManager.offerDiffer = offerDiffer;
			sessionManager.refresh();
		}
		if (isNew || ConfigManager.hasEvents(oldConfig, newConfig)) {
			this.sdk.rewardManager.setRewardConfig((RewardConfig) manager.getFlow("rewards", this.sdk.flowFactory));
		}
		if (isNew || ConfigManager.hasDownload(oldConfig, newConfig)) {
			this.sdk.rewardManager.downloadConfig = manager.getDownloadConfig();
		}
		if (isNew || ConfigManager.assetsChanged(oldConfig, newConfig)) {
			// Flow assets use this fixed retry policy, not the download config that the other
			// loaders use.
			policy = new RetryPolicy(null);
			policy.setCoefficient(Double.valueOf(2.0));
			policy.setDefaultInitialDelay();
			policy.setMaxCount(2);
			policy.setMaxDelay(60);
			policy.setTimeout(30);
			this.sdk.flowSource.loadAssets(manager.loadAssets(isNew), policy);
		}
		if (isNew || ConfigManager.hasAssetsOrUrls(oldConfig, newConfig)) {
			this.sdk.rewardSource.loadAssets(manager.getVideoTrailers(this.sdk.flowFactory));
		}
		// Optional sources are skipped when they are null.
		if (this.sdk.adColonySource != null && (isNew || ConfigManager.eventsChangedForFlows(oldConfig, newConfig))) {
			this.sdk.adColonySource.loadAssets(manager.getAdColonyConfigs(this.sdk.flowFactory));
		}
		if (this.sdk.hyprMxSource != null && (isNew || ConfigManager.eventsChangedForOffers(oldConfig, newConfig))) {
			this.sdk.hyprMxSource.loadAssets(manager.getHyprMxConfigs(this.sdk.flowFactory));
		}
		if (isNew || ConfigManager.hasEvents(oldConfig, newConfig)) {
			// Guarded by the sdk monitor so offerRequests and flowEvents are not changed during
			// the walk. Event names come from the previous manager, but their flows come from the
			// new one.
			synchronized (this.sdk) {
				for (String eventName : (Set<String>) this.sdk.configManager.getEventNames()) {
					// Existing requests are never replaced. A request is added only for an unseen
					// event whose flow is available.
					if (!this.sdk.offerRequests.containsKey(eventName) && manager.getFlow(eventName, this.sdk.flowFactory).isAvailable()) {
						offerRequest = OfferRequestFactory.create(eventName, null);
						this.sdk.offerRequests.put(eventName, offerRequest);
					}
				}
				iterator = this.sdk.flowEvents.iterator();
				while (iterator.hasNext()) {
					// Events are held weakly. Cleared entries are removed from the list during
					// this walk.
					event = (FlowEvent) ((WeakReference) iterator.next()).get();
					if (event != null) {
						// On a partial update, only events present in the old config get the new
						// flow.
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
		synchronized (this.sdk) {
			// Published last, under the same lock, so readers see either the old manager or the
			// fully applied new one.
			this.sdk.configManager = manager;
		}
	}

	ConfigUpdateListener(SdkCore sdk) {
		this.sdk = sdk;
	}
}
