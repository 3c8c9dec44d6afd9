package unnamed;

import android.app.Activity;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;

final class InitRunnable implements Runnable {
    private FlowHandler adapter;
    private Activity activity;

    /*package*/  InitRunnable(FlowHandler adapter, Activity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public final void run() {
		// currentConfig is read when this runs, not when it was posted. An exception thrown inside
		// init arrives as InvocationTargetException and is logged.
		try {
			adapter.log.debug("init " + adapter.initMethod);
			adapter.initMethod.invoke(adapter.wrapperInstance, activity, adapter, adapter.currentConfig);
		} catch (IllegalAccessException e) {
			Log.e("InitRunnable", "init failed: " + adapter.initMethod, e);
		} catch (InvocationTargetException e) {
			Log.e("InitRunnable", "init failed: " + adapter.initMethod, e.getCause());
		}
    }

}
