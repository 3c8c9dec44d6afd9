/*
 * Receives callbacks from the ad listener proxy and matches them by method name. The start
 * callback is only logged, and the attempt-finished callback runs the owning model's completion
 * action. Every call returns null, so any other listener method does nothing.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

final class AdListenerHandler implements InvocationHandler {
	private AdController adHandle;
	private ModelHolder listener;

	@Override public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (method.getName().equals(new StringBuilder().append("onAdColonyAdStarted").toString())) {
			this.listener.model.controller.logger.debug("onAdColonyAdStarted");
		} else if (method.getName().equals(new StringBuilder().append("onAdColonyAdAttemptFinished").toString())) {
			this.listener.model.onComplete.run();
		}
		return null;
	}

	AdListenerHandler(AdController adHandle, ModelHolder listener) {
		this.adHandle = adHandle;
		this.listener = listener;
	}
}
