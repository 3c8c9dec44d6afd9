/*
 * Holds the reflectively resolved SDK classes and methods, shared by the ad controller, the
 * configuration task and the reward handler. The volatile fields make values written on one thread
 * visible to the others.
 */
package unnamed;

import java.lang.reflect.Method;

public final class SdkMethods {
	Logger5 logger;
	volatile Class mainClass;
	volatile Class adClass;
	volatile Class listenerClass;
	volatile Class availabilityClass;
	volatile Method configureMethod;
	volatile Method v4vcListenerMethod;
	volatile Method availabilityListenerMethod;
	volatile Method setCustomIdMethod;
	volatile Method isRewardMethod;
	volatile Method rewardNameMethod;
	volatile Method rewardAmountMethod;
	volatile Method dialogBeforeMethod;
	volatile Method dialogAfterMethod;
	volatile Method showMethod;
	volatile Method addListenerMethod;
	private volatile Class loadedClass;

	/**
	 * Each reflective call site checks this before using the other fields.
	 */
	public final boolean isInstalled() {
		return this.loadedClass != null;
	}
}
