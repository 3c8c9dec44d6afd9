/*
 * Logs failed report responses with their status code under a tag each subclass supplies, only
 * while FyberLogger has logging enabled.
 */
package unnamed;

/**
 * Handles report responses by logging unsuccessful ones
 * 
 */
public abstract class ResponseHandler {
	
	public final void onErrorResponse(int statusCode) {
		String msg = "Report was unsuccessful. Response code: " + statusCode;
		if (FyberLogger.isLoggingEnabled()) {
			FyberLogger.log(getLogTag(), msg);
		} else {
			getLogTag();
		}
	}

	protected abstract String getLogTag();
}
