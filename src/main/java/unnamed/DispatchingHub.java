/*
 * Process-wide hub that accepts JsCallbacks and JsBridge calls before the real handler exists.
 * While delegate is null, each call is wrapped in a Runnable task and appended to pendingTasks.
 * setDelegate then replays those tasks in arrival order. After that, calls go straight to the
 * delegate. Bridge calls reach the hub through CallbackForwarder, which shares the same queue and
 * the same delegate.
 */
package unnamed;

import android.app.Activity;

import java.util.ArrayList;

import org.json.JSONObject;

public final class DispatchingHub implements JsCallbacks {
	/**
	 * Bridge handed out by getCallbacks; it is the forwarder built in the constructor, not the
	 * delegate's own bridge.
	 */
	public JsBridge callbacks;

	/**
	 * Null until setDelegate runs; every method here checks it to decide between forwarding and
	 * queueing.
	 */
	JsCallbacks delegate;

	/**
	 * Raw list of Runnable tasks kept in arrival order, so replay keeps the order in which calls
	 * were made.
	 */
	ArrayList pendingTasks = new ArrayList();

	private static DispatchingHub instance;

	/**
	 * JsBridge side of the hub. Each method queues a task holding this forwarder when no delegate
	 * is set. Otherwise it forwards to the delegate's getCallbacks bridge, looked up again on
	 * every call.
	 */
	final class CallbackForwarder implements JsBridge {

		DispatchingHub getHub() {
			return DispatchingHub.this;
		}

		@Override
		public final void loadEndcap(String campaignUid,
				VideoAdController.ConfigCallback _callback) {
			DispatchingHub hub = DispatchingHub.this;

			if (hub.delegate == null) {
				hub.pendingTasks.add(new LoadEndcapTask(this, campaignUid,
						_callback));
			} else {
				hub.delegate.getCallbacks()
						.loadEndcap(campaignUid, _callback);
			}
		}

		@Override
		public final void showEndcap(String code) {
			DispatchingHub hub = DispatchingHub.this;

			if (hub.delegate == null) {
				hub.pendingTasks.add(new ShowEndcapTask(this, code));
			} else {
				hub.delegate.getCallbacks().showEndcap(code);
			}
		}

		@Override
		public final void hideEndcap(String campaignUid) {
			DispatchingHub hub = DispatchingHub.this;

			if (hub.delegate == null) {
				hub.pendingTasks.add(new HideEndcapTask(this, campaignUid));
			} else {
				hub.delegate.getCallbacks()
						.hideEndcap(campaignUid);
			}
		}

		@Override
		public final void storeEndcapValue(String campaignUid,
				String scriptVideoView) {
			DispatchingHub hub = DispatchingHub.this;

			if (hub.delegate == null) {
				hub.pendingTasks.add(new StoreEndcapValueTask(this,
						campaignUid, scriptVideoView));
			} else {
				hub.delegate.getCallbacks().storeEndcapValue(
						campaignUid, scriptVideoView);
			}
		}

		@Override
		public final void closeEndcap(String campaignUid) {
			DispatchingHub hub = DispatchingHub.this;

			if (hub.delegate == null) {
				hub.pendingTasks.add(new CloseEndcapTask(this, campaignUid));
			} else {
				hub.delegate.getCallbacks()
						.closeEndcap(campaignUid);
			}
		}
	}

	DispatchingHub() {
		this.callbacks = new CallbackForwarder();
	}

	/**
	 * Creates the single instance lazily on first use and returns the same object after that.
	 */
	public static DispatchingHub getInstance() {
		if (instance == null) {
			instance = new DispatchingHub();
		}

		return instance;
	}

	/**
	 * The delegate is assigned before replay because each queued task reads hub.delegate when it
	 * runs. Tasks run in insertion order and the list is cleared afterwards. Passing null sends
	 * later calls back into the queue.
	 */
	public synchronized void setDelegate(JsCallbacks handler) {
		this.delegate = handler;

		for (Runnable task : (ArrayList<Runnable>) pendingTasks) {
			task.run();
		}
		pendingTasks.clear();
	}

	@Override
	public synchronized void registerActivityClass(Class activityClass) {
		if (delegate == null) {
			pendingTasks.add(new ActivityClassRegistrationTask(this, activityClass));
		} else {
			delegate.registerActivityClass(activityClass);
		}
	}

	@Override
	public final synchronized void reportParsed(JSONObject event) {
		if (delegate == null) {
			pendingTasks.add(new ReportParsedTask(this, event));
		} else {
			delegate.reportParsed(event);
		}
	}

	@Override
	public final synchronized void attachActivity(Activity activity) {
		if (delegate == null) {
			pendingTasks.add(new ActivityAttachTask(this, activity));
		} else {
			delegate.attachActivity(activity);
		}
	}

	@Override
	public final synchronized void addActivityListener(ActivityCallback listener) {
		if (delegate == null) {
			pendingTasks.add(new AddActivityListenerTask(this, listener));
		} else {
			delegate.addActivityListener(listener);
		}
	}

	@Override
	public final synchronized void removeActivityListener(ActivityCallback listener) {
		if (delegate == null) {
			pendingTasks.add(new RemoveActivityListenerTask(this, listener));
		} else {
			delegate.removeActivityListener(listener);
		}
	}

	@Override
	public final synchronized void addRewardListener(JsonCallback runnable) {
		if (delegate == null) {
			pendingTasks.add(new AddRewardListenerTask(this, runnable));
		} else {
			delegate.addRewardListener(runnable);
		}
	}

	/**
	 * Callers get the forwarder, so bridge calls made before a delegate exists are buffered rather
	 * than lost.
	 */
	@Override
	public final JsBridge getCallbacks() {
		return callbacks;
	}
}
