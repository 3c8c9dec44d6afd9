package unnamed;

import java.util.Calendar;
import java.util.HashMap;

import unnamed.Responses.ResultCallback2;

/**
 * We use this class to register the callbacks that are currently active.
 * 
 */
public final class CallbackRegistry {
	
	/* Error that is used when an unknown error occurred */
	public static final ReportError UNKNOWN_ERROR = new ReportError(ReportError.ErrorType.ERROR_OTHER, "", "Unknown error");
		
	/* Active callbacks, keyed by txid or, when there is none, by siid */
	public HashMap<String, Registration> callbacks = new HashMap<String, Registration>();

	/**
	 * One entry per active key, holding the current callback.
	 */
	public final class Registration {
		public ResultCallback2 callback;
		public Calendar timestamp;

		private Registration() {}
	}
		
	/**
	 * The key is the txid when it is given, otherwise the siid; lookup and insert use the same
	 * key.
	 */
	public final void register(ResultCallback2 callback, String txid, String siid) {
		String siidOrTxid = (txid != null ? txid : siid);
		Registration reg = callbacks.get(siidOrTxid);
		if(reg == null) {
			reg = new Registration();
			callbacks.put((txid == null ? siid : txid), reg);
		}
		// Registering again under an existing key replaces the callback on the existing entry.
		reg.callback = callback;
	}
}
