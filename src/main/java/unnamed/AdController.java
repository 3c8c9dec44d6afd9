/*
 * Wraps one reflectively created ad object for a zone. The constructor builds it from the class
 * and methods held in SdkMethods and optionally chains the before and after dialog methods.
 * withListener then attaches a dynamic proxy listener, and ShowAdTask invokes the stored show
 * method. A failed reflective step is logged, not thrown, and can leave adObject null, which later
 * calls check.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

final class AdController {
	Logger5 log;
	/**
	 * Copied from the delegate in the constructor; stays null when the delegate is not installed
	 * or construction failed before the copy.
	 */
	volatile Method showMethod;
	private volatile Class listenerClass;
	private volatile Method addListenerMethod;
	/**
	 * Null means not initialized; both withListener and ShowAdTask test this before any reflective
	 * call.
	 */
	volatile Object adObject;

	public final AdController withListener(ModelHolder listener) {
		Object adListener;
		
		this.log.debug("withListener");
		if (this.adObject == null) {
			this.log.logChunked("not initialized", 6);
		} else {
			// The proxy implements the SDK's listener interface, uses that interface's own class
			// loader, and routes every callback to AdListenerHandler.
			adListener = Proxy.newProxyInstance(this.listenerClass.getClassLoader(), new Class[] { this.listenerClass }, new AdListenerHandler(this, listener));
			try {
				this.addListenerMethod.invoke(this.adObject, adListener);
			} catch (IllegalAccessException e) {
				this.log.error(e.getMessage());
				this.log.logException(e);
			} catch (InvocationTargetException e) {
				this.log.error(e.getMessage());
				this.log.logException(e);
			}
		}
		return this;
	}

	public AdController(SdkMethods adDelegate, String adIdentifier, boolean dialogBeforeAd, boolean dialogAfterAd) {
		Constructor<?> constructor;
		Object[] args;
		
		this.log = Logger5.getRoot().forObject(this);
		this.log.debug("init");
		this.log.logKeyValue("zoneId", adIdentifier);
		this.log.logKeyValue("dialogBefore", Boolean.valueOf(dialogBeforeAd));
		this.log.logKeyValue("dialogAfter", Boolean.valueOf(dialogAfterAd));
		if (adDelegate.isInstalled()) {
			try {
				// Requires a public constructor taking a single String; the zone identifier is
				// passed as that argument.
				constructor = adDelegate.adClass.getConstructor(new Class[] { String.class });
				args = new Object[1];
				args[0] = adIdentifier;
				this.adObject = constructor.newInstance(args);
				this.showMethod = adDelegate.showMethod;
				this.listenerClass = adDelegate.listenerClass;
				this.addListenerMethod = adDelegate.addListenerMethod;
				if (dialogBeforeAd) {
					// The return value replaces adObject, so the dialog methods must return the
					// configured ad. With both flags set, the after method runs on the result of
					// the before method.
					this.adObject = adDelegate.dialogBeforeMethod.invoke(this.adObject);
				}
				if (dialogAfterAd) {
					this.adObject = adDelegate.dialogAfterMethod.invoke(this.adObject);
				}
			} catch (InstantiationException e) {
				this.log.error(e.getMessage());
				this.log.logException(e);
			} catch (IllegalAccessException e) {
				this.log.error(e.getMessage());
				this.log.logException(e);
			} catch (InvocationTargetException e) {
				this.log.error(e.getMessage());
				this.log.logException(e);
			} catch (NoSuchMethodException e) {
				this.log.error(e.getMessage());
				this.log.logException(e);
			}
		} else {
			this.log.verbose("not installed");
		}
	}
}
