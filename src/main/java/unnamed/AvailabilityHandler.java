/*
 * Acts as the invocation handler behind the SDK's availability listener proxy. On the
 * availability-change callback it posts an AvailabilityChangeTask to the background queue instead
 * of changing controller state on the calling thread. Any other method returns null unhandled.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

final class AvailabilityHandler implements InvocationHandler {
	private HandlerHolder target;

	@Override public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		HandlerHolder handler;
		AvailabilityChangeTask task;
		boolean isAvailable;
		String name;
		
		if (method.getName().equals(new StringBuilder().append("onAdColonyAdAvailabilityChange").toString())) {
			// Argument order is fixed by the callback: first the availability Boolean, then the
			// zone id String. A null flag would fail on unboxing.
			isAvailable = ((Boolean) args[0]).booleanValue();
			name = (String) args[1];
			handler = this.target;
			task = new AvailabilityChangeTask(handler, isAvailable, name);
			BackgroundTaskQueue.getInstance().post(task);
		}
		return null;
	}

	AvailabilityHandler(HandlerHolder target) {
		this.target = target;
	}
}
