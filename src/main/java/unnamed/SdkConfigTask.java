/*
 * Sets up the reflectively loaded ad SDK in a fixed order. It sets the custom id when one exists,
 * then calls the static configure method with the activity, client options, app id and zone ids.
 * Finally it registers two static listeners: an availability proxy routed to AvailabilityHandler
 * and a reward proxy routed to V4vcRewardHandler. Each step checks isInstalled first, and
 * reflective access and invocation failures are swallowed, so the later steps still run after an
 * earlier one fails.
 */
package unnamed;

import android.app.Activity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Arrays;

final class SdkConfigTask implements Runnable {
	final AssetStateManager controller;
	private String[] zoneIds;
	
	@Override public final void run() {
		AssetStateManager controller;
		SdkMethods methods;
		String customId;
		Activity activity;
		String clientOptions;
		String appId;
		String[] zoneIds;
		HandlerHolder handlerHolder;
		ConfigHolder configHolder;
		Object listener;
		
		controller = this.controller;
		customId = controller.customId;
		if (customId != null) {
			methods = controller.sdkMethods;
			methods.logger.debug("setCustomId");
			methods.logger.logKeyValue("customId", customId);
			if (methods.isInstalled()) {
				try {
					// Static SDK methods are invoked with a null receiver.
					methods.setCustomIdMethod.invoke(null, customId);
				} catch (IllegalAccessException e) {
					e.getMessage();
				} catch (InvocationTargetException e) {
					e.getMessage();
				}
			} else {
				methods.logger.logChunked("not installed", 6);
			}
		}
		controller = this.controller;
		methods = controller.sdkMethods;
		activity = controller.activity;
		// Client options and app id come from the first asset's store, and the given defaults
		// apply when the keys are absent.
		clientOptions = controller.firstAsset.store.getString("client_options", "version:2.1,store:google");
		appId = this.controller.firstAsset.store.getString("app_id", "");
		zoneIds = this.zoneIds;
		methods.logger.debug("configure");
		methods.logger.logKeyValue("context", activity.getLocalClassName());
		methods.logger.logKeyValue("clientOptions", clientOptions);
		methods.logger.logKeyValue("appId", appId);
		methods.logger.logKeyValue("zoneIds", Arrays.toString(zoneIds));
		if (methods.isInstalled()) {
			try {
				methods.configureMethod.invoke(null, activity, clientOptions, appId, zoneIds);
			} catch (IllegalAccessException e) {
				e.getMessage();
			} catch (InvocationTargetException e) {
				e.getMessage();
			}
		} else {
			methods.logger.logChunked("not installed", 6);
		}
		methods = this.controller.sdkMethods;
		// The holder wraps this task so that availability callbacks can later reach the
		// controller.
		handlerHolder = new HandlerHolder(this);
		methods.logger.debug("addAdAvailabilityListener");
		if (methods.isInstalled()) {
			try {
				listener = Proxy.newProxyInstance(methods.availabilityClass.getClassLoader(), new Class[] { methods.availabilityClass }, new AvailabilityHandler(handlerHolder));
				methods.availabilityListenerMethod.invoke(null, listener);
			} catch (IllegalAccessException e) {
				e.getMessage();
			} catch (InvocationTargetException e) {
				e.getMessage();
			}
		} else {
			methods.logger.logChunked("not installed", 6);
		}
		methods = this.controller.sdkMethods;
		configHolder = new ConfigHolder(this);
		methods.logger.debug("addV4VCListener");
		if (methods.isInstalled()) {
			try {
				// This proxy implements mainClass and hands reward callbacks to V4vcRewardHandler.
				listener = Proxy.newProxyInstance(methods.mainClass.getClassLoader(), new Class[] { methods.mainClass }, new V4vcRewardHandler(methods, configHolder));
				methods.v4vcListenerMethod.invoke(null, listener);
				// Each path through this try returns, so the trailing "not installed" log runs
				// only when the SDK is not installed.
				return;
			} catch (IllegalAccessException e) {
				e.getMessage();
				return;
			} catch (InvocationTargetException e) {
				e.getMessage();
				return;
			}
		}
		methods.logger.logChunked("not installed", 6);
	}

	SdkConfigTask(AssetStateManager controller, String[] zoneIds) {
		this.controller = controller;
		this.zoneIds = zoneIds;
	}
}
