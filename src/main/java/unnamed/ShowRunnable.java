/*
 * Invokes the wrapper's show method by reflection with the handler and its activity, and logs
 * access failures and exceptions thrown by show. It depends on FlowHandler.setConfig having
 * already resolved showMethod and wrapperInstance.
 */
package unnamed;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;

public final class ShowRunnable implements Runnable {
	private FlowHandler adapter;

	public ShowRunnable(FlowHandler adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		try {
			adapter.showMethod.invoke(adapter.wrapperInstance, adapter, adapter.activity);
		} catch (IllegalAccessException e) {
			adapter.log.logChunked(e.getMessage(), Log.ERROR);
			adapter.log.logException(e);
		} catch (InvocationTargetException e) {
			adapter.log.logChunked(e.getMessage(), Log.ERROR);
			adapter.log.logException(e);
		}
	}

}
