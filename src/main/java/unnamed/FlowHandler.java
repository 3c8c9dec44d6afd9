/*
 * Drives an optional ad SDK through a wrapper class loaded by name. The constructor checks by
 * reflection that the SDK's classes and methods exist. setConfig ignores a config map equal to the
 * current one; otherwise it replaces the map, resolves the wrapper's init and show methods and an
 * instance, raises showCount and calls initSdk. initSdk picks a current config, posts InitRunnable
 * to the main thread and schedules DelayedInitRunnable after the config's availability interval,
 * so init repeats until a newer setConfig raises showCount. setConfig and initSdk both call the
 * queue's checkThread first.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class FlowHandler {
	/**
	 * Raised on each accepted setConfig that has configs; DelayedInitRunnable compares it with its
	 * captured value to end stale repeat chains.
	 */
	static int showCount;

	public static AssetStateManager.ProgressListener progressListener;
	public static HostHolder hostHolder;

    /**
     * Contains all {@link HyprMxConfig} instances by name.
     */
    public Map configs = new HashMap();

    /**
     * Current active config.
     */
    HyprMxConfig currentConfig;

    public Logger5 log = Logger5.getRoot().forObject(this);

    /**
     * Flag indicating if initialization process was done at least one time
     */
    public boolean initialized;

    /**
     * While an offer is shown, init is skipped.
     */
    public boolean showingOffer = false;

	/**
	 * HyprMX wrapper class, loaded by name.
	 */
	private volatile Class wrapperClass = null;
	/**
	 * Current HyprMX wrapper instance to perform initMethod and showMethod methods on.
	 */
	volatile Object wrapperInstance;
	/**
	 * Wrapper's {@code init} method.
	 */
	volatile Method initMethod = null;
	/**
	 * Wrapper's {@code show} method. Use reflection to access it lazily.
	 */
	volatile Method showMethod = null;

	/**
	 * InitRunnable is posted here so that the wrapper's init runs on the main looper.
	 */
	public Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Is HyprMX SDK is available? Set based on {@link #checkSdkClasses()}.
	 */
	public boolean sdkAvailable;
	/**
	 * Set in the constructor and passed to init and show.
	 */
	Activity activity;

	public final class HostHolder {
	}

    /**
     * Set configuration data and initialize the SDK when there is any.
     *
     * @param params configuration to apply
     */
    public final void setConfig(Map params) {
        BackgroundTaskQueue.getInstance().checkThread();
        log.debug("setConfig");

        // if old data == new data - nothing to change
        boolean oldEqualsNew = true;
        // The maps count as equal only if their sizes match and each old key maps to an equal new
        // value; with equal sizes, a renamed key is caught because its lookup returns null.
        if (configs.size() == params.size()) {
            Iterator iter = configs.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                HyprMxConfig oldValue = (HyprMxConfig) entry.getValue();
                HyprMxConfig newValue = (HyprMxConfig) params.get(key);
                if (newValue == null) {
                    oldEqualsNew = false;
                    break;
                } else if (!oldValue.equals(newValue)) {
                    oldEqualsNew = false;
                    break;
                }
            }
        } else {
            oldEqualsNew = false;
        }

        if (oldEqualsNew) {
            log.debug("nothing to do");
            return;
        }

        HashMap newConfigs = new HashMap();
        for (Map.Entry<String, HyprMxConfig> entry : ((Set<Map.Entry<String, HyprMxConfig>>) params.entrySet())) {
            newConfigs.put(entry.getKey(), new HyprMxConfig(entry.getValue().store.copyWith(null)));
        }
        // The field is replaced with a new map rather than changed in place.
        configs = newConfigs;

		// Lookup runs only while wrapperClass is null: once the class is found it is not retried,
		// but if the class was not found, the next changed config tries again.
		if (wrapperClass == null && configs.size() > 0) {
			if (sdkAvailable) {
				try {
					wrapperClass = Class.forName("unnamed.dhc");
				} catch (ClassNotFoundException e) {
					log.debug("HyprMXWrapperClass wrapper class not found");
				}
				// Each step runs only if the one before succeeded, so a non-null showMethod
				// implies initMethod, and an instance is created only when both methods exist.
				if (wrapperClass != null) {
					try {
						initMethod = wrapperClass.getMethod("init", Context.class, FlowHandler.class, HyprMxConfig.class);
					} catch (NoSuchMethodException e) {
						log.debug("initMethod method not found");
					}
				}
				if (initMethod != null) {
					try {
						showMethod = wrapperClass.getMethod("show", FlowHandler.class, Context.class);
					} catch (NoSuchMethodException e) {
						log.debug("showMethod method not found");
					}
				}
				if (showMethod != null) {
					// Create an instance for the method to work on
					try {
						// Needs a public no-arg constructor; on any failure the error is logged
						// and wrapperInstance stays unset.
						wrapperInstance = wrapperClass.getConstructor().newInstance();
					} catch (InstantiationException e) {
						log.error(e.getMessage());
						log.logException(e);
					} catch (IllegalAccessException e) {
						log.error(e.getMessage());
						log.logException(e);
					} catch (InvocationTargetException e) {
						log.error(e.getMessage());
						log.logException(e);
					} catch (NoSuchMethodException e) {
						log.error(e.getMessage());
						log.logException(e);
					}
				}
			} else {
				log.error("Could not find HyprMXWrapper class");
			}
		}

		// An empty map replaces the configs but starts no init and no new chain. Example: the
		// first accepted config makes showCount 1 and starts a chain tagged 1.
		if(configs.size() > 0) {
            ++showCount;
            initSdk(showCount, activity);
        }
    }

	/**
	 * Looks up every class and method signature the wrapper depends on, and returns false at the
	 * first one missing, so an SDK lacking any of them is rejected before any wrapper call.
	 */
	private boolean checkSdkClasses() {
		try {
			Class helper = Class.forName("com.hyprmx.android.sdk.HyprMXHelper");
			Class presentation = Class.forName("com.hyprmx.android.sdk.HyprMXPresentation");
			// These two classes are only checked for presence.
			Class.forName("com.hyprmx.android.sdk.HyprMXReward");
			Class.forName("com.hyprmx.android.sdk.utility.OfferHolder");
			Class offer = Class.forName("com.hyprmx.android.sdk.api.data.Offer");
			Class response = Class.forName("com.hyprmx.android.sdk.api.data.OffersAvailableResponse");
			Class HyprListener = Class.forName("com.hyprmx.android.sdk.HyprMXHelper$HyprMXListener");
			Class listener = Class.forName("com.hyprmx.android.sdk.utility.OfferHolder$OnOffersAvailableResponseReceivedListener");
			helper.getMethod("getInstance", Context.class, String.class, String.class, String.class);
			helper.getMethod("getInstance");
			helper.getMethod("handleOnCreate", Activity.class, Bundle.class);
			helper.getMethod("processActivityResult", Activity.class, int.class, int.class, Intent.class, HyprListener);
			helper.getMethod("handleOnBackPressed");
			presentation.getMethod("prepare", listener);
			presentation.getMethod("show", Context.class);
			presentation.getMethod("setRewards", List.class);
			listener.getMethod("onOffersAvailable", response);
			listener.getMethod("onNoOffersAvailable", response);
			listener.getMethod("onError", int.class);
			HyprListener.getMethod("onOfferCompleted", offer);
			HyprListener.getMethod("onOfferCancelled", offer);
			HyprListener.getMethod("onNoContentAvailable");
			HyprListener.getMethod("onUserOptedOut");
		} catch (ClassNotFoundException e) {
			log.debug("One of the HyprMX Classes not found");
			log.logChunked(e.getMessage(), Log.ERROR );
			log.logException(e);
			return false;
		} catch (NoSuchMethodException e) {
			log.debug("One of the HyprMX Methods not found");
			log.logChunked(e.getMessage(), Log.ERROR );
			log.logException(e);
			return false;
		}
		return true;
	}

    /**
     * sdkAvailable is decided here, once; while it is false, initSdk returns before any wrapper
     * call.
     */
    public FlowHandler(Activity activity) {
        this.activity = activity;
		this.sdkAvailable = checkSdkClasses();
	}

    /**
     * Internally perform initialization and schedule the next availability check.
     */
    final void initSdk(int expectCount, Activity activity) {
        // Returning early while an offer is showing or the SDK is missing also skips the repost
        // below, so the repeat chain ends until the next setConfig.
        BackgroundTaskQueue.getInstance().checkThread();
        log.debug("init");
        if (showingOffer) {
            log.debug("hyprmx - init - skip while showing offer");
            return;
        }

		if (!sdkAvailable) {
			log.debug("sdk is not found");
			return;
		}

		initialized = true;

		// The first value from the HashMap's iterator becomes current, so with several configs the
		// choice follows hash order, not insertion order; if configs is empty, the previous
		// currentConfig stays.
		Iterator iter = configs.values().iterator();
		if (iter.hasNext()) {
			currentConfig = (HyprMxConfig) iter.next();
		}

        mainHandler.post(new InitRunnable(this, activity));

        // The interval is in seconds: the default of 60 gives a 60000 ms delay. The captured count
        // lets a later setConfig end this chain.
        BackgroundTaskQueue.getInstance().postDelayed(new DelayedInitRunnable(this, expectCount, activity),
				currentConfig.getAvailabilityCheckInterval() * 1000);

    }
}
