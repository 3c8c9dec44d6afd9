/*
 * Asks a MetaProvider for a JSON result per event name, turns it into the current ContainerConfig,
 * and reports HAS_OFFERS or NO_OFFERS to a listener on the main thread. init stores the
 * collaborators and calls setConfig, which invalidates; InvalidateTask and UpdateTask then run
 * updateIfNeeded, which recalculates when lastUpdated is null or the config's ttl has run out.
 * Each calculation posts the next UpdateTask. isAvailable and fire are the entry points for
 * callers, and FireTask uses createCurrentFlow and generateFlowSequence to start flows. Methods
 * that call checkThread must run on the scheduler's thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlowEvent 
{	
	protected Logger5 log;

	/**
	 * getParent reads this; when it is unset or its referent is gone, status callbacks are dropped
	 * and notifyStatusChanged clears the listener.
	 */
	public WeakReference parentRef;

	public String name;
	public String logName;

	StatusChangeListener statusListener;

	/**
	 * Set by init from the RewardController; generateFlowSequence puts its flow before, after or
	 * instead of this event's flow.
	 */
	FlowEvent rewardEvent;

	OpenCondition openCondition;

	protected FlowsConfig config;

	private MetaProvider brain;

	private UrlBuilder dataSource;

	protected ContainerConfig currentFlowConfig;

	/**
	 * Null means the next updateIfNeeded must recalculate; invalidate clears it and
	 * updateCurrentFlow sets it on each brain call.
	 */
	private Date lastUpdated;

	private Flow currentFlow;

	private TouchpointInfo touchpointInfo;

	FlowQueue flowRunner;

	/**
	 * Set by FireTask in pre-render mode so that an unchanged brain result still re-applies the
	 * config and rebuilds the pre-rendered flow.
	 */
	boolean needsRecalc = false;

	/**
	 * String form of the last brain result; an equal string skips rebuilding the config and skips
	 * the status callback.
	 */
	private String lastResult = null;

	/**
	 * Configs built from native_api_offers, of which the first becomes the current config;
	 * clearOffers empties it and resets offerIndex to 0.
	 */
	private ArrayList offers = new ArrayList();
	private int offerIndex = 0;

	/**
	 * Marks a calculation that gave nothing, unlike null, which means no config was set; its ttl
	 * of 10 makes updateIfNeeded ask the brain again 10 seconds after a failed result.
	 */
	private static final ContainerConfig NO_FLOW = new ContainerConfig(null);

	OfferStatus status = null;

	protected static BackgroundTaskQueue getScheduler()
	{
		return BackgroundTaskQueue.getInstance();
	}

	static 
	{
		NO_FLOW.store.putInt("ttl", Integer.valueOf(10));
	}

	/**
	 * Bound to the main looper, so listener callbacks run on the main thread while the rest of
	 * this class runs on the scheduler's thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Records the status, drops offers unless HAS_OFFERS, and posts the callback; when the parent
	 * is gone the listener is cleared first, so StatusCallbackTask only logs.
	 */
	private void notifyStatusChanged(OfferStatus status)
	{
		log.debug("callStatusChangedCallback " + status.toString());
		if (getParent() == null)
		{
			log.debug("parent is null");
			clearStatusListener("parent null in callStatusChangedCallback");
		}

		if (status != OfferStatus.HAS_OFFERS) clearOffers();
		handler.post(new StatusCallbackTask(this, status));
		this.status = status;
	}

	protected Flow createCurrentFlow()
	{
		getScheduler().checkThread();
		log.debug("createCurrentFlow");
		// The previous WebFlow's activity listener is removed before a new flow replaces it.
		if (currentFlow != null && currentFlow instanceof WebFlow)
		{
			WebFlow flowImpl = (WebFlow)currentFlow;
			if (flowImpl.activityListener != null)
			{
				flowImpl.flowLogger.debug("retire " + flowImpl.toString());
				((FlowScheduler)flowImpl.scheduler).flowController.removeActivityListener(flowImpl.activityListener);
			}
		}
		
		// Returns null when no config is set or the last calculation left null or NO_FLOW.
		if (config != null && currentFlowConfig != null
		&& currentFlowConfig != NO_FLOW)
		{
			return currentFlow = config.factory.createFlow(currentFlowConfig, flowRunner, this);
		}
		
		log.debug(config == null ? "no config" : "no current flow");
		return null;
	}

	/**
	 * Example in After mode with an available reward event: returns {flow, rewardFlow}; when the
	 * reward event is unavailable, or the mode is Unknown or NoRewards, only {flow}.
	 */
	final Flow[] generateFlowSequence(Flow flow)
	{
		getScheduler().checkThread();
		if (rewardEvent != null)
		{
			log.logKeyValue("rewardMode", config.getRewardMode());
			switch (config.getRewardMode())
			{
			case Unknown:
			case NoRewards:
				return new Flow[]{flow};
			case Before:
				if (rewardEvent.isAvailable("reward event generateFlowSequence - before"))
					return new Flow[]{rewardEvent.createCurrentFlow(), flow};
				return new Flow[]{flow};
			case After:
				if (rewardEvent.isAvailable("reward event generateFlowSequence - after"))
					return new Flow[]{flow, rewardEvent.createCurrentFlow()};
				return new Flow[]{flow};
			case Replace:
				if (rewardEvent.isAvailable("reward event generateFlowSequence - replace"))
					return new Flow[]{rewardEvent.createCurrentFlow()};
				return new Flow[]{flow};
			default:
				log.error("unknown reward mode " + config.getRewardMode());
				return new Flow[]{flow};
			}
		}
		if (this instanceof RewardsFlow)
		{
			//the event itself is the rewards event
			return new Flow[]{flow};
		}
		log.error("unexpected behavior: no reward event");
		return new Flow[]{flow};
	}

	public FlowEvent(String name, OpenCondition openCondition)
	{
		this.name = name;
		logName = name;

		this.openCondition = openCondition;

		log = Logger5.getRoot().forName("Event[" + logName + ":" + this + "]");
		log.debug("created event " + logName);
	}

	final void updateCurrentFlow(String cause)
	{
		getScheduler().checkThread();
				
		log.debug("updateCurrentFlow - " + cause);

		// Without a config the status becomes NO_OFFERS and no further update is scheduled.
		if (config == null) 
		{
			log.debug("no config provided, no flow factory, skip");
			setCurrentFlowConfig((ContainerConfig)null);
			notifyStatusChanged(OfferStatus.NO_OFFERS);
			return;
		}

		int statusUpdateDelay = config.getAutoUpdateStatusDelay();
		JSONObject result = brain.calculate(name, extraData);
		log.debug("the brain returned the result");
		log.logKeyValue("result", result);
		lastUpdated = new Date();
		// A result carrying an error key is handled as no result.
		if (result != null && result.has("error"))
		{
			log.debug("error: " + result.optString("error"));
			result = null;
		}

		// Default delay in milliseconds, kept when the result is missing or unchanged; with a 500
		// ms status delay an unchanged result is checked again after 120500 ms.
		int ttl = 120000;
		String currentResult = null;
		if (result == null)
		{
			log.debug("some error, no current flow, not available");
			setCurrentFlowConfig(NO_FLOW);
			notifyStatusChanged(OfferStatus.NO_OFFERS);
		}
		else 
		{
			currentResult = result.toString();
			// Only a changed result rebuilds the config and notifies the listener.
			if (!currentResult.equals(lastResult))
			{
				clearOffers();
				JSONArray nativeOffers;
				ContainerConfig newConfig;
				if ((nativeOffers = result.optJSONArray("native_api_offers")) != null 
								 && nativeOffers.length() > 0)
				{
					for (int i = 0; i < nativeOffers.length(); ++i)
					{
						JSONObject tile = nativeOffers.optJSONObject(i);
						offers.add(FlowFactory.create(new JsonConfig(tile)));
					}
					newConfig = (ContainerConfig)offers.get(0);
				}
				else
				{
					newConfig = FlowFactory.create(new JsonConfig(result));
				}

				setCurrentFlowConfig(newConfig);				
				// The config's ttl is in seconds (see updateIfNeeded); an unknown container type
				// gives no config, so the default delay stays and no offers are reported.
				if (newConfig != null) ttl = newConfig.getTtl() * 1000;
				notifyStatusChanged(newConfig != null ? OfferStatus.HAS_OFFERS : OfferStatus.NO_OFFERS);
			}
			else if (needsRecalc)
			{
				setCurrentFlowConfig(currentFlowConfig);
			}
			needsRecalc = false;
		}
		lastResult = currentResult;

		// Each calculation that reaches here posts one UpdateTask; a new config with ttl 30 and a
		// delay of 500 runs it after 30500 ms.
		getScheduler().postDelayed(new UpdateTask(this), ttl + statusUpdateDelay);
	}

	private void setCurrentFlowConfig(ContainerConfig cfg)
	{
		getScheduler().checkThread();

		currentFlowConfig = cfg;

		log.debug("setCurrentFlowConfig");
		synchronized (this)
		{
			// Touchpoint info exists only for a real config that has display info; it is replaced
			// under the same lock FireTask holds.
			this.touchpointInfo = cfg != null && cfg != NO_FLOW && 
				cfg.getMobileDisplayInfo() != null ? new TouchpointInfo(cfg.getMobileDisplayInfo()) : null;

			if (this.touchpointInfo != null)
			{
				log.debug("updating touchpointInfo " + this.touchpointInfo.describe());
			}
		}

		// In pre-render mode the flow is created at once; a PopupWebFlow preloads with true, any
		// other WebFlow with false.
		if (config != null && config.isPreRender())
		{
			currentFlow = createCurrentFlow();
			
			if (currentFlow instanceof PopupWebFlow)
			{
				((WebFlow)currentFlow).preload(true);
				return;
			}

			if (currentFlow instanceof WebFlow)
			{
				((WebFlow)currentFlow).preload(false);
			}
		}
	}

	private void clearOffers()
	{
		offers.clear();
		offerIndex = 0;
	}

	public final void setConfig(FlowsConfig cfg)
	{
		getScheduler().checkThread();

		log.debug("set config");
		if (cfg == null) 
		{
			log.debug("nothing to do, keep " + config);
			return;
		}

		// An equal config does not invalidate; a new one is stored as a copy and triggers
		// recalculation.
		if (cfg.equals(config))
		{
			log.debug("nothing to do(2), keep " + config);
			return;
		}

		config = cfg.copy();
		invalidate("setConfig");
	}

	public final void invalidate(String cause)
	{
		log.debug("invalidate: " + cause);
		lastUpdated = null;
		// Without a listener nothing is scheduled; the next isAvailable call then recalculates
		// because lastUpdated is null.
		if (config != null && statusListener != null)
		{
			int statusUpdateDelay = config.getAutoUpdateStatusDelay();
			getScheduler().postDelayed(new InvalidateTask(this), statusUpdateDelay);
		}
	}

	public final void init(JSONObject extraData, 
		MetaProvider brain, 
		UrlBuilder dataSource,
		 FlowQueue flowRunner, FlowsConfig cfg, RewardController rewardController)
	{
		getScheduler().checkThread();
		log.logKeyValue("init", name);
		if (extraData != null) 
		{
			// The logger is rebuilt with the same name pattern when extra data is given.
			log = Logger5.getRoot().forName("Event[" + name + ":" + this + "]");
			this.extraData = extraData.toString();
		}

		this.brain = brain;
		this.dataSource = dataSource;

		this.flowRunner = flowRunner;


		if (rewardController != null)
		{
			rewardEvent = rewardController.createSubordinateEvent(this.name, extraData, brain, this.openCondition);
		}

		// setConfig comes last so that the update it schedules finds brain and flowRunner already
		// set.
		setConfig(cfg);
	}

	protected final void updateIfNeeded()
	{
		getScheduler().checkThread();
		log.debug("updateIfNeeded");

		if (lastUpdated == null) 
		{
			updateCurrentFlow("updateIfNeeded - recalculate");
			return;
		}
		
		if (currentFlowConfig != null)
		{
			int ttl = currentFlowConfig.getTtl();
			long currentTime = new Date().getTime();
			// Example: ttl 10 and an update at time t expire once the clock passes t + 10000 ms.
			long expiryTime = lastUpdated.getTime() + ttl * 1000;
			if (currentTime > expiryTime)
			{
				updateCurrentFlow("updateIfNeeded - expired, recalculate - " 
					+ DateUtils.getRelativeTimeSpanString(currentTime * 1000, expiryTime * 1000, 0) + " ttl " + ttl);
			}
		}
		else log.debug("updateIfNeeded - already calculated and has no flow");
	}

	public final void clearStatusListener(String cause)
	{
		log.logChunked("clearOnStatusChangeListener " + cause, 2);
		statusListener = null;
	}
	
	boolean rewardPending = false;

	public final boolean isAvailable(String reason)
	{
		log.debug("isAvailable: " + reason);
		getScheduler().checkThread();

		// Refreshes first, so a stale or invalidated result is recalculated before the checks.
		updateIfNeeded();

		// True only when the runner reports Available, a config was calculated and it is not
		// NO_FLOW.
		boolean queueCheck = flowRunner != null && flowRunner.getState() == FlowQueue.SchedulerState.Available; 
		boolean flowCheck = currentFlowConfig != null;
		boolean availabilityCheck = currentFlowConfig != NO_FLOW;
		if (queueCheck && flowCheck && availabilityCheck)
		{
			log.debug("isAvailable YES");
			return true;
		}
		else
		{
			log.debug("isAvailable ");

			log.logKeyValue("flowRunnerCheck", queueCheck);
			log.logKeyValue("currentFlowCheck", flowCheck);
			log.logKeyValue("flowAvailableCheck", availabilityCheck);
			
			return false;
		}
	}

	public String extraData = "{}";

	public final void fire()
	{
		log.debug("Event.fire! - " + logName + (this.touchpointInfo != null ? " touchpointInfo " + this.touchpointInfo.describe() : " no tpinfo"));
		// The event is both the fired event and the target handed to the open condition.
		getScheduler().post(new FireTask(this, this));
	}

	public final Object getParent()
	{
		WeakReference tmp = parentRef;
		if (tmp == null) return null;

		return tmp.get();
	}

	/**
	 * Decides for the target event whether a fire goes on to start flows.
	 */
	public interface OpenCondition
	{
		boolean shouldOpen(FlowEvent eventInstance);
	}
}
