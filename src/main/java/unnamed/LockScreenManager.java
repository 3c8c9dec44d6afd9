/*
 * Static registry and control point for the lock screen: it holds the application context, the
 * lock activity and receiver classes, layout ids, flags and owner details, and starts the lock
 * service or activity. setContext and setActivityClass must be called before launchLockScreen, and
 * a receiver listener must be registered before startLockScreen2 does anything. turnOn sets the
 * enabled flag and then starts the service, which receives that flag. All state is static, so
 * every caller shares one copy.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import co.draretec.R;

import com.braroto.lockscreen.NBTLockScreenLocalService;
import com.braroto.lockscreen.NBTLockScreenReceiver;
import com.braroto.lockscreen.NBTLockScreenService;

import java.util.ArrayList;
import java.util.List;

public final class LockScreenManager {
	private static Context appContext;
	private static LockScreenManager instance = new LockScreenManager();
    private static int status = 0;
    private static Class<?> activityClass;
    private static Class<?> receiverClass;
    private static ArrayList<Integer> selectorLayouts = new ArrayList<Integer>();
    private static ArrayList<Integer> backgroundLayouts = new ArrayList<Integer>();
    private static boolean screenOn = true;
    private static int dismissCount;
    private static ArrayList<String> packageWhitelist;
    private static boolean lockEnabled;
    private static String ownerPackage;
    private static String ownerClass;
    private static String ownerAction;
	private static String ownerTag;

    public static int startCount;
    public static int stopCount;
    
    private static SlideSelectorProvider slideSelectorHolder;

	public static void setContext(Context context) {
		appContext = context;
	}

	public static void applyDebugFlags(boolean isDebuggable) {
		// One boolean switches all five Logger4 levels together.
		Logger4.setErrorEnabled(isDebuggable);
		Logger4.setTraceEnabled(isDebuggable);
		Logger4.setWarnEnabled(isDebuggable);
		Logger4.setInfoEnabled(isDebuggable);
        Logger4.setDebugEnabled(isDebuggable);
	}    
	
	public static void setReceiverClass(Class<?> cls) {
		receiverClass = cls;
	}

	public static void setActivityClass(Class<?> cls) {
        activityClass = cls;
    }

	public static Class<?> getActivityClass() {
		return activityClass;
	}

    public static void addBackgroundLayout() {
        // Each call appends the same layout id again, so repeated calls leave duplicates in the
        // list.
        backgroundLayouts.add(R.layout.activity_lock_screen_background);
    }
    
    public static List<Integer> getBackgroundLayouts() {
        // Returns the shared list itself, so changes made by a caller alter the manager's state.
        return backgroundLayouts;
    }

    public static void addSelectorLayout() {
		LockScreenManager.selectorLayouts.add(R.layout.activity_lock_screen_selector);
    }

	public static List<Integer> getSelectorLayouts() {
		return LockScreenManager.selectorLayouts;
	}

	public static void registerReceiverListener(NBTLockScreenReceiver.ScreenEventListener listener) {
		NBTLockScreenReceiver.setListener(listener);
	}

	public static void registerServiceListener(NBTLockScreenService.IntentListener listener) {
		NBTLockScreenService.setListener(listener);
	}
	
	public static void registerLocalServiceListener(NBTLockScreenLocalService.LockScreenCallback callback) {
		NBTLockScreenLocalService.setCallback(callback);
	}

	public static void startLockScreen2() {
		Logger4.logInfo("startLockScreen() ");
		
		// Without a receiver listener the method only logs and returns.
		if (!NBTLockScreenReceiver.hasListener()) {
			Logger4.logError("Not ready to start Lockscreen. Check receiver and activity");
		} else {

			boolean isRunning = false;
			Context context = appContext;
			String serviceName = NBTLockScreenService.class.getName();
			// Reads appContext, so setContext must already have been called.
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Scans up to 1000 running services for this service's class name so that an already
            // running service is not started again.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(1000)) {
                if (service.service.getClassName().equals(serviceName)) {
                    isRunning = true;
                    break;
                }
            }

            if(!isRunning) {
            	// Passes the current enabled flag; turnOn sets it just before calling here.
            	NBTLockScreenService.setForeground(appContext, isLockEnabled());
            }
		}
	}

	/**
	 * Enables the lock screen and starts its service.
	 */
	public static void turnOn() {
		setLockEnabled(true);
		startLockScreen2();
	}

	public static void resetStartCount() {
		startCount = 0;
	}

	public static void resetStopCount() {
		stopCount = 0;
	}

	public static int getStatus() {
		return status;
	}

	public static AbstractSlideSelector.SelectorParams getSlideSelectorParams() {
		
		return slideSelectorHolder.getParams();
	}

	public static AbstractSlideSelector.SlideSelectorListener getSlideSelectorListener() {
		
		return slideSelectorHolder.getListener();
	}

	public static void launchActivity() {
		launchLockScreen(false);
	}

	public static void launchLockScreen(boolean trusted) {

			// A null result from TopActivityFinder is treated as the lock activity not being on
			// top.
			TopActivityInfo info = TopActivityFinder.getTopActivity(appContext);

			String appPackage = appContext.getPackageName();
			// activityClass must be set first, since getName is called on it unconditionally.
			String appClass = activityClass.getName();

			// Launch unless the lock screen activity is already on top
			if(trusted || (info == null) || !info.packageName.equals(appPackage) || !info.className.equals(appClass)) {
				
				Intent intent = new Intent(appContext.getApplicationContext(), activityClass);
				// The application context has no task of its own, which is why NEW_TASK is needed;
				// CLEAR_TASK with it drops any existing task for the activity so a single instance
				// is shown, and trusted forces this launch even when it is already on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);

				try {
					appContext.startActivity(intent);
				} catch (Exception e) {
					// Launch failures are printed and swallowed, so callers get no signal of them.
					e.printStackTrace();
				}
			}
	}

	
    public static boolean isLockEnabled() {
		return lockEnabled;
	}

	public static void setLockEnabled(boolean lockEnabled) {
		LockScreenManager.lockEnabled = lockEnabled;
	}

	public static void setPackageWhitelist(ArrayList<String> providers) {
		packageWhitelist = providers;
	}

	public static ArrayList<String> getPackageWhitelist() {
		return packageWhitelist;
	}

	/**
	 * Synchronized so a screen on or off update made on one thread is seen by readers on another.
	 */
	public static synchronized void setScreenOn(boolean isScreenOn) {
		screenOn = isScreenOn;
	}

	public static synchronized boolean isScreenOn() {
		return screenOn;
	}

	public static int getDismissCount() {
		return dismissCount;
	}

	public static void resetDismissCount() {
		// Resets to 999, not 0; this is the only place in the class that writes dismissCount.
		dismissCount = 999;
	}

	public static String getOwnerPackage() {
		return ownerPackage;
	}

	public static void setOwnerPackage(String info) {
		ownerPackage = info;
	}

	public static String getOwnerClass() {
		return ownerClass;
	}

	public static void setOwnerClass(String info) {
		ownerClass = info;
	}

	public static String getOwnerAction() {
		return ownerAction;
	}

	public static void setOwnerAction(String action) {
		ownerAction = action;
	}

	public static String getOwnerTag() {
		return ownerTag;
	}

	public static void setOwnerTag(String tag) {
		ownerTag = tag;
	}
}
